/*
 * Renders one reading question held by the hosting QuestionActivity. onAttach keeps the activity
 * and its power view, then initTitleViews looks the question up by the "index" argument, fills the
 * title, content, pictures and analysis, and hands the inner choice or fill question to ChoiceView
 * or FillView. The activity's mode, read at that moment, decides which answer panels are visible.
 * Tapping the video row stores the analysis video in the video fields and opens MediaPlayActivity;
 * the paycc and queryvideocc branches of onMessage and the pay dialog reuse those same fields, so
 * they hold a video only after such a tap.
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
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * Shows a TdYdReadQuestion together with its choice or fill sub-question.
 */
public class TdYdReadQuestionFragment extends TitleFragment {

    /**
     * Host activity, set in onAttach; it is also the source of the question and of the current
     * mode.
     */
    private QuestionActivity questionActivity;
    /**
     * Position read from the "index" argument; a missing key gives 0 from Bundle.getInt.
     */
    private int questionIndex;
    /**
     * Looked up once in initTitleViews and read again on the video tap; it stays null if
     * getViewQuestion returns null for the index.
     */
    private TdYdReadQuestion question;
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_pic_image)
    private SimpleDraweeView titlePic;
    @ViewId(value = R.id.content_txt)
    private TextView contentText;
    @ViewId(value = R.id.pic_image)
    private SimpleDraweeView picImage;
    @ViewId(value = R.id.answer_analysis_lay)
    private LinearLayout analysisLayout;
    @ViewId(value = R.id.analysis_txt)
    private TextView analysisText;
    @ViewId(value = R.id.master_btn)
    private Button masterButton;
    @ViewId(value = R.id.play_video_lay)
    private View playVideoLayout;
    @ViewId(value = R.id.choice_lay)
    private View choiceLayout;
    @ViewId(value = R.id.fill_view)
    private FillView fillView;

    /**
     * Power view taken from the activity in onAttach and passed to both ChoiceView and FillView.
     */
    private View questionRootView;
    @ViewId(value = R.id.no_answer_text)
    private TextView noAnswerText;
    @ViewId(value = R.id.fill_lay)
    private View fillLayout;
    @ViewId(value = R.id.choice_view)
    private ChoiceView choiceView;
    /**
     * Created in initTitleViews with this fragment; here it is only used for payCcAmount from the
     * pay dialog.
     */
    private AccountApi requestHelper;
    /**
     * Video fields written by onPlayVideoClick and read by onMessage and the pay dialog; they are
     * null until a tap stores a video.
     */
    private String videoId;
    private String videoSecret;
    private String videoCode;
    private String videoTag;

    /**
     * Inflates fragment_read_tt_question through the base class's createView, which also receives
     * this fragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_read_tt_question, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity; both fields set
        // here are read later in initTitleViews.
        this.questionActivity = (QuestionActivity) activity;
        this.questionRootView = questionActivity.getPowerView();
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);
        this.requestHelper = new AccountApi(this);
        Bundle bundle = getArguments();
        // getArguments must return a Bundle here, or this line throws a NullPointerException.
        this.questionIndex = bundle.getInt("index");
        this.question = (TdYdReadQuestion) this.questionActivity.getViewQuestion(this.questionIndex);

        // With no question nothing below runs, so every view keeps the state its layout gives it.
        if (question != null) {
            BaseQuestion baseQuestion = question.getQuestion();
            String qContent = "";
            String qContentPicUrl = "";
            String answerAnalysis = "";
            // Any inner question that is not a ChoiceQuestion is treated as a FillQuestion, so
            // another type would fail the cast in the else branch.
            if (baseQuestion instanceof ChoiceQuestion) {
                choiceLayout.setVisibility(View.VISIBLE);
                fillLayout.setVisibility(View.GONE);
                // Injector runs over choiceLayout before choiceView is used; the fill branch does
                // the same with fillLayout before fillView is used.
                Injector.inject(this, choiceLayout);
                final ChoiceQuestion choiceQuestion = (ChoiceQuestion) baseQuestion;
                qContent = choiceQuestion.getqContent();
                qContentPicUrl = choiceQuestion.getqContentPicUrl();
                answerAnalysis = choiceQuestion.getAnswerAnalysis();
                choiceView.setQuestion(choiceQuestion, questionActivity.mode,
                        questionRootView, questionActivity);
            } else {
                choiceLayout.setVisibility(View.GONE);
                fillLayout.setVisibility(View.VISIBLE);
                Injector.inject(this, fillLayout);
                final FillQuestion fillQuestion = (FillQuestion) baseQuestion;
                qContent = fillQuestion.getqContent();
                qContentPicUrl = fillQuestion.getqContentPicUrl();
                answerAnalysis = fillQuestion.getAnswerAnalysis();
                // post queues setData on the UI thread so it runs after FillView is attached, not
                // in the middle of view creation.
                fillView.post(new Runnable() {
                    public void run() {
                        fillView.setData(fillQuestion, questionActivity.mode,
                                questionRootView, questionActivity);
                    }
                });
            }

            if (!TextUtils.isEmpty(question.getqTitle())) {
                // Html.fromHtml folds plain newlines into spaces, so each is turned into a <br>
                // first; "A\nB" then shows on two lines.
                titleText.setText(Html.fromHtml(question.getqTitle().replace("\n", "<br>")));
            } else {
                titleText.setVisibility(View.GONE);
            }

            final String titlePicUrl = question.getqTitlePicUrl();
            if (!TextUtils.isEmpty(titlePicUrl)) {
                // The display URL and the preview launched on click both have their file name
                // encoded.
                titlePic.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(titlePicUrl)));
                titlePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PicturePreviewActivity.launch(TdYdReadQuestionFragment.this.getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
                    }
                });
            } else {
                titlePic.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(qContent)) {
                // toString drops all styling, so the content shows as plain text with its entities
                // decoded; "a &amp; b" shows as "a & b".
                contentText.setText(Html.fromHtml(qContent).toString());
            } else {
                contentText.setVisibility(View.GONE);
            }


            //是否设置了题目图片
            if (!TextUtils.isEmpty(qContentPicUrl)) {
                picImage.setImageURI(Uri.parse(
                        AppUtils.encodeUrlFileName(qContentPicUrl)));
                // Copied into a final local for the click listener, because qContentPicUrl is
                // assigned more than once and so cannot be captured.
                final String picUrl = qContentPicUrl;
                picImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        PicturePreviewActivity.launch(TdYdReadQuestionFragment.this.getActivity(), 1, AppUtils.encodeUrlFileName(picUrl));

                    }
                });
            } else {
                picImage.setVisibility(View.GONE);
            }
            // With an empty analysis the text view keeps its layout text, though the switch below
            // can still show the panel.
            if (!TextUtils.isEmpty(answerAnalysis)) {
                analysisText.setText(Html.fromHtml(answerAnalysis).toString());
            }
            // The activity's answer state decides whether the analysis is shown
            switch (this.questionActivity.mode) {
                // Modes 0, 1, 3 and 8 hide the analysis, master button and video row. A mode not
                // listed in this switch changes none of them, so only then can the video row be
                // visible and tapped.
                case 0:
                case 1:
                case 3:
                case 8:
                    analysisLayout.setVisibility(View.GONE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    analysisLayout.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    // noAnswerText appears only for a choice question with no chosen option; a
                    // fill question never shows it.
                    if ((baseQuestion instanceof ChoiceQuestion) &&
                            TextUtils.isEmpty(((ChoiceQuestion) baseQuestion).getMyOptionId())) {
                        noAnswerText.setVisibility(View.VISIBLE);
                    }
                    break;
                // Mode 5 sets exactly the same visibility as modes 2 and 4.
                case 5:
                    analysisLayout.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLayout.setVisibility(View.GONE);
                    if ((baseQuestion instanceof ChoiceQuestion) &&
                            TextUtils.isEmpty(((ChoiceQuestion) baseQuestion).getMyOptionId())) {
                        noAnswerText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // The loading dialog started by the pay dialog's confirm button is closed first, on
            // success or failure.
            case R.id.paycc:
                dismissDialog();
                InfoResult result1 = (InfoResult) msg.obj;
                // On success extraObj is unboxed as an Integer and cached as the user's CC amount,
                // then the video stored by onPlayVideoClick opens.
                if (result1.isSuccess()) {
                    // 0.获取钱
                    int amount = (Integer) result1.getExtraObj();
                    // 1.修改缓存
                    AppDroid.getInstance().getUserInfo()
                            .setCcAmount(amount);
                    // 2.直接展示视频
                    MediaPlayActivity.launch(getActivity(), videoId, videoSecret,
                            videoCode, videoTag);

                } else {
                    // Only error code 30019 shows the cc_nomal message; any other failure ends
                    // with just the loading dialog closed.
                    if (result1.getErrorCode().equals("30019")) {
                        showMessage(getString(R.string.cc_nomal));
                    }
                }
                break;
            case R.id.queryvideocc:
                dismissDialog();
                // The amount is read only when handleMessage accepts the message. Above zero asks
                // the user to pay; zero or less plays the stored video at once. For example 5
                // opens the pay dialog showing 5, while 0 opens MediaPlayActivity.
                if (handleMessage(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    int amount = (Integer) result.getExtraObj();
                    if (amount > 0) {
                        showVideoPayDialog(amount);
                    } else {
                        MediaPlayActivity.launch(getActivity(), videoId, videoSecret,
                                videoCode, videoTag);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showVideoPayDialog(int amount) {

        // The dialog is shown first so its window exists; its width and content are then
        // overridden on that window.
        final AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
                .create();
        dialog.show();

        MusicPlayer.play(getActivity(), R.raw.ui_warning);
        Window window = dialog.getWindow();
        // 设置宽度
        android.view.WindowManager.LayoutParams lp = window
                .getAttributes();
        /** 获取屏幕管理器 **/
        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        /** 大小的宽 **/
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8); // 宽度
        // The width is 80% of the display width, truncated to an int: a 1080 px wide display gives
        // 864 px. Setting the attributes back is what applies it.
        window.setAttributes(lp);

        // 设置内容
        window.setContentView(R.layout.dialog_skill);
        Button left = (Button) window.findViewById(R.id.btn_cancle_dialog);
        Button right = (Button) window.findViewById(R.id.btn_ok_dialog);
        TextView dialog_text = (TextView) window.findViewById(R.id.dialog_text);
        right.setText(this.getString(R.string.ok));
        left.setText(this.getString(R.string.submit_cancel));

        // bofang_video_CC is used as a format string with the amount as its only argument.
        dialog_text.setText(String.format(this.getString(R.string.bofang_video_CC), amount));

        // Cancel only closes the dialog; no request is sent.
        left.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm shows a loading dialog, requests payment for the stored videoId with 0 as the
        // second argument, then closes this dialog; the paycc branch of onMessage closes the
        // loading dialog later.
        right.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                TdYdReadQuestionFragment.this.showLoadingDialog(
                        TdYdReadQuestionFragment.this.getString(R.string.requesting));
                TdYdReadQuestionFragment.this.requestHelper.payCcAmount(videoId, 0);
                dialog.dismiss();
            }
        });

    }

    /**
     * 播放视频
     */
    @OnClick(ids = {R.id.play_video_lay, R.id.play_vide_img})
    public void onPlayVideoClick(View v) {
        // Click is registered for two ids, but only play_video_lay does anything. The locals
        // shadow the question and video fields.
        switch (v.getId()) {
            // getAnswerVideoAnalysis supplies both the id and the code, so they are the same
            // string.
            case R.id.play_video_lay:
                // As in initTitleViews, any non-choice inner question is cast to FillQuestion.
                BaseQuestion question = this.question.getQuestion();
                String videoId, videoCode;
                if (question instanceof ChoiceQuestion) {
                    videoId = ((ChoiceQuestion) question).getAnswerVideoAnalysis();
                    videoCode = ((ChoiceQuestion) question).getAnswerVideoAnalysis();
                } else {
                    videoId = ((FillQuestion) question).getAnswerVideoAnalysis();
                    videoCode = ((FillQuestion) question).getAnswerVideoAnalysis();
                }
                // An empty analysis video makes the tap do nothing. Otherwise secret and tag are
                // cleared, the fields are kept for the pay path in onMessage, and the player opens
                // directly without a payment check.
                if (!TextUtils.isEmpty(videoId)) {
                    this.videoId = videoId;
                    videoSecret = null;
                    this.videoCode = videoCode;
                    videoTag = null;
                    MediaPlayActivity.launch(getActivity(), this.videoId, videoSecret, videoCode, videoTag);
                }
                break;
            default:
                break;
        }
    }

}
