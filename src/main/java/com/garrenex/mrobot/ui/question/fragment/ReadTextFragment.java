/*
 * Shows one sub-question of a ReadQuestion in QuestionActivity, using the
 * fragment_read_tt_question layout. initTitleViews takes the question at the "index" argument and
 * decides from its inner question whether the choice or the fill subtree is shown, injected and
 * bound. It then fills the title, both pictures, the content and the analysis as plain text, and
 * sets view visibility from the activity's mode. A tap on the video area saves video fields that
 * onMessage reuses. The queryvideocc and paycc replies lead either to a payment dialog or straight
 * to MediaPlayActivity.
 */
package com.garrenex.mrobot.ui.question.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

public class ReadTextFragment extends TitleFragment {
    /**
     * Assigned in onAttach before any view exists, and read later for getViewQuestion, mode and
     * getPowerView. The cast rejects any host other than QuestionActivity.
     */
    private QuestionActivity activity;
    private ReadQuestion question;
    private int index;
    /**
     * Passed through to the choice or fill view together with the question and the mode.
     */
    private View contentRoot;

    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_pic_image)
    private SimpleDraweeView titlePicView;
    @ViewId(value = R.id.content_txt)
    private TextView contentText;
    @ViewId(value = R.id.pic_image)
    private SimpleDraweeView picView;
    @ViewId(value = R.id.answer_analysis_lay)
    private LinearLayout answerAnalysisLayout;
    @ViewId(value = R.id.analysis_txt)
    private TextView answerAnalysisText;
    @ViewId(value = R.id.master_btn)
    private Button masterButton;

    @ViewId(value = R.id.play_video_lay)
    private View playVideoLayout;
    @ViewId(value = R.id.choice_lay)
    private View choiceLayout;
    @ViewId(value = R.id.fill_view)
    private FillView fillView;

    @ViewId(value = R.id.no_answer_text)
    private TextView noAnswerText;
    @ViewId(value = R.id.fill_lay)
    private View fillLayout;
    @ViewId(value = R.id.choice_view)
    private ChoiceView choiceView;

    private AccountApi presenter;
    /**
     * Shared between onPlayVideoClick, which writes them, and the playback launches in onMessage,
     * which read them. They are null before any tap with a video.
     */
    private String videoId, videoSource, videoSecret, videoCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_read_tt_question, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (QuestionActivity) activity;
        contentRoot = this.activity.getPowerView();
    }

    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);

        presenter = new AccountApi(this);
        // getArguments must not be null; Bundle.getInt yields 0 when "index" is absent.
        index = getArguments().getInt("index");
        // The entry must be a ReadQuestion or the cast throws. When it is null, nothing below runs
        // and the views keep their layout state.
        question = (ReadQuestion) activity.getViewQuestion(index);
        if (null != question) {
            BaseQuestion baseQuestion = question.getQuestion();

            String content, answerAnalysis, picUrl;
            // Only ChoiceQuestion and FillQuestion are handled; anything that is not a choice is
            // cast to fill.
            if (baseQuestion instanceof ChoiceQuestion) {
                choiceLayout.setVisibility(View.VISIBLE);
                fillLayout.setVisibility(View.GONE);
                // The fields in the chosen subtree are injected here, before
                // choiceView.setQuestion needs them.
                Injector.inject(this, choiceLayout);

                ChoiceQuestion choiceQuestion = (ChoiceQuestion) baseQuestion;
                content = choiceQuestion.getqContent();
                picUrl = choiceQuestion.getqContentPicUrl();
                answerAnalysis = choiceQuestion.getAnswerAnalysis();
                choiceView.setQuestion(choiceQuestion, activity.mode, contentRoot, activity);
            } else {
                choiceLayout.setVisibility(View.GONE);
                fillLayout.setVisibility(View.VISIBLE);
                Injector.inject(this, fillLayout);

                final FillQuestion fillQuestion = (FillQuestion) baseQuestion;
                content = fillQuestion.getqContent();
                picUrl = fillQuestion.getqContentPicUrl();
                answerAnalysis = fillQuestion.getAnswerAnalysis();
                // Binding goes through post, so setData runs from the view's queue once the
                // current UI work, including this method, has finished.
                fillView.post(new Runnable() {
                    @Override
                    public void run() {
                        fillView.setData(fillQuestion, activity.mode, contentRoot, activity);
                    }
                });
            }

            if (!TextUtils.isEmpty(question.getqTitle())) {
                // Newlines become <br> because fromHtml treats them as whitespace; "Q1\nQ2" shows
                // on two lines.
                titleText.setText(Html.fromHtml(question.getqTitle().replace("\n", "<br>")));
            } else {
                titleText.setVisibility(View.GONE);
            }

            final String titlePicUrl = question.getqTitlePicUrl();
            if (!TextUtils.isEmpty(titlePicUrl)) {
                // The view and the preview below both load the encoded URL.
                titlePicView.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(titlePicUrl)));
                titlePicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
                    }
                });
            } else {
                titlePicView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(content)) {
                // Decoded once and flattened by toString, so tags are dropped and entities
                // resolved: "a &amp; <i>b</i>" shows as plain "a & b".
                contentText.setText(Html.fromHtml(content).toString());
            } else {
                contentText.setVisibility(View.GONE);
            }

            // The content picture gets the same encoded URL for display and for its full-screen
            // preview.
            if (!TextUtils.isEmpty(picUrl)) {
                picView.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(picUrl)));
                final String imageUrl = picUrl;
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(imageUrl));
                    }
                });
            } else {
                picView.setVisibility(View.GONE);
            }

            // The analysis is also flattened to plain text; when it is empty, the text view keeps
            // whatever the layout set.
            if (!TextUtils.isEmpty(answerAnalysis)) {
                answerAnalysisText.setText(Html.fromHtml(answerAnalysis).toString());
            }

            // 设置显示
            switch (activity.mode) {
                // In modes 0, 1, 3 and 8 the analysis, master button and video area are all
                // hidden. Modes 2, 4 and 5 reveal only the analysis, and unlisted modes keep the
                // layout's visibility.
                case 0:
                case 1:
                    answerAnalysisLayout.setVisibility(View.GONE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    answerAnalysisLayout.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);

                    // Only a choice question with an empty chosen option id shows the no-answer
                    // note.
                    if (baseQuestion instanceof ChoiceQuestion
                            && TextUtils.isEmpty(((ChoiceQuestion) baseQuestion).getMyOptionId())) {
                        noAnswerText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    answerAnalysisLayout.setVisibility(View.GONE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    answerAnalysisLayout.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    if (baseQuestion instanceof ChoiceQuestion
                            && TextUtils.isEmpty(((ChoiceQuestion) baseQuestion).getMyOptionId())) {
                        noAnswerText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 8:
                    answerAnalysisLayout.setVisibility(View.GONE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The loading dialog is closed for both reply ids before the result is read.
     */
    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        Object response;
        int amount = 0;
        switch (message.what) {
            // 查询用户视频CC碳含量
            case R.id.queryvideocc:
                dismissDialog();
                // handleMessage decides whether the query reply is used. The extra object is
                // unboxed to int, so it must be an Integer.
                if (handleMessage(message)) {
                    response = ((InfoResult) message.obj).getExtraObj();
                    amount = (int) response;
                    // Any amount above zero goes through the confirmation dialog; zero or below
                    // skips straight to playback.
                    if (amount > 0) {
                        showCcDialog(amount);
                    } else {
                        // 直接播放
                        MediaPlayActivity.launch(getActivity(), videoId, videoSecret, videoCode, videoSource);
                    }
                }
                break;
            // 扣除用户视频CC碳含量
            case R.id.paycc:
                dismissDialog();
                InfoResult result = (InfoResult) message.obj;
                // The returned amount replaces the one on the app-wide user info, and the saved
                // video then starts.
                if (result.isSuccess()) {
                    amount = (int) result.getExtraObj();
                    AppDroid.getInstance().getUserInfo().setCcAmount(amount);
                    MediaPlayActivity.launch(getActivity(), videoId, videoSecret, videoCode, videoSource);
                } else {
                    // A failure shows a message only for error code "30019"; other codes leave the
                    // screen unchanged.
                    if (result.getErrorCode().equals("30019")) {
                        showMessage((CharSequence) getString(R.string.cc_nomal));
                    }
                }
                break;
        }
    }

    /**
     * Opens a warning dialog with amount in its text. Cancel only closes it, and OK sends
     * payCcAmount for the saved videoId, whose reply returns here as paycc.
     */
    private void showCcDialog(final int amount) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The window is resized and given its dialog_skill content only after show, so these
        // settings act on the displayed dialog.
        dialog.show();
        MusicPlayer.play(getActivity(), R.raw.ui_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The dialog takes 80% of the display width, cast to int: 720 pixels give 576.
        lp.width = (int) (d.getWidth() * 0.8);// 宽度
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_skill);

        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle_dialog);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok_dialog);
        TextView tv = (TextView) window.findViewById(R.id.dialog_text);
        btn_ok.setText(R.string.ok);
        btn_cancle.setText(R.string.submit_cancel);

        tv.setText(String.format(getString(R.string.bofang_video_CC), amount));

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This loading dialog stays open until the paycc case in onMessage dismisses it.
                showLoadingDialog(getString(R.string.requesting));
                presenter.payCcAmount(videoId, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Clicks on riddle_text reach this method but match no case, so only play_video_lay has an
     * effect.
     */
    @OnClick(ids = {R.id.play_video_lay, R.id.riddle_text})
    public void onPlayVideoClick(View v) {
        BaseQuestion baseQuestion;
        String answerVideo, answerVideoCode;
        switch (v.getId()) {
            case R.id.play_video_lay:
                baseQuestion = question.getQuestion();
                if (baseQuestion instanceof ChoiceQuestion) {
                    ChoiceQuestion choiceQuestion = (ChoiceQuestion) baseQuestion;
                    answerVideo = choiceQuestion.getAnswerVideoAnalysis();
                    // Both values come from getAnswerVideoAnalysis, so the player receives one
                    // string as both id and code.
                    answerVideoCode = choiceQuestion.getAnswerVideoAnalysis();
                } else {
                    FillQuestion fillQuestion = (FillQuestion) baseQuestion;
                    answerVideo = fillQuestion.getAnswerVideoAnalysis();
                    answerVideoCode = fillQuestion.getAnswerVideoAnalysis();
                }
                // No analysis video means no action. Otherwise the saved fields let the onMessage
                // launches replay the same video, and this launch passes a null secret and source.
                if (!TextUtils.isEmpty(answerVideo)) {
                    videoId = answerVideo;
                    videoSecret = null;
                    videoCode = answerVideoCode;
                    videoSource = null;
                    MediaPlayActivity.launch(this.getActivity(), answerVideo, videoSecret, answerVideoCode,
                            videoSource);
                }
                break;
        }
    }
}
