/*
 * Shows one reading-comprehension sub-question, chosen by the "index" argument from the hosting
 * QuestionActivity. It switches between a choice layout driven by ChoiceView and a fill layout
 * driven by FillView, based on the question's runtime type. initTitleViews fills the title,
 * content, pictures and analysis, then reads the activity's mode to decide whether the analysis
 * section and the no-answer hint appear. The video row launches MediaPlayActivity with the
 * question's analysis video value. onMessage handles cost results, either playing at once or
 * confirming, then paying and updating the user's balance. The video* fields are the shared state
 * that playback reads.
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
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * 答题UI-子UI-WX阅读理解类型-根据题目类型自动区分选择题和问答题
 */
public class ReadTtQuestionFragment3 extends TitleFragment {
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_pic_image)
    private SimpleDraweeView titlePicImage;
    @ViewId(value = R.id.content_txt)
    private TextView contentText;
    @ViewId(value = R.id.pic_image)
    private SimpleDraweeView picImage;
    @ViewId(value = R.id.answer_analysis_lay)
    private LinearLayout answerAnalysisLay;
    @ViewId(value = R.id.analysis_txt)
    private TextView analysisText;
    @ViewId(value = R.id.master_btn)
    private Button masterButton;
    @ViewId(value = R.id.play_video_lay)
    private View playVideoLay;
    /**
     * Question wrapper looked up in initTitleViews; it stays null when the activity has nothing at
     * questionIndex, and in that case no views are filled in.
     */
    private WxReadQuestion wxReadQuestion;
    @ViewId(value = R.id.choice_lay)
    private View choiceLay;
    @ViewId(value = R.id.fill_view)
    private FillView fillView;
    @ViewId(value = R.id.no_answer_text)
    private TextView noAnswerText;
    @ViewId(value = R.id.fill_lay)
    private View fillLay;
    @ViewId(value = R.id.choice_view)
    private ChoiceView choiceView;
    private int questionIndex;
    private AccountApi myProfilePresenter;
    /**
     * Set by onPlayVideoClick and read again when paycc or queryvideocc messages arrive, so a
     * later payment plays the last clicked video.
     */
    private String videoTitle, videoSubtitle, videoCoverUrl, videoUrl;
    private QuestionActivity questionActivity;
    private View activityRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_read_tt_question, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a QuestionActivity; any other activity makes attach
        // fail with ClassCastException.
        questionActivity = (QuestionActivity) activity;
        activityRootView = questionActivity.getPowerView();
    }

    @Override
    protected void initTitleViews(View parent) {
        super.initTitleViews(parent);
        myProfilePresenter = new AccountApi(this);
        // The "index" argument must be set by whoever creates this fragment, otherwise getInt
        // falls back to 0 and the first question is shown.
        questionIndex = getArguments().getInt("index");
        wxReadQuestion = (WxReadQuestion) questionActivity.getViewQuestion(questionIndex);
        if (wxReadQuestion != null) {
            BaseQuestion bq = wxReadQuestion.getQuestion();
            final String contentSrc;
            final String contentPicUrl;
            final String answerAnalysisSrc;
            // Any question that is not a ChoiceQuestion is treated as a FillQuestion below, so
            // another subtype would fail the cast.
            if (bq instanceof com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion) {
                choiceLay.setVisibility(View.VISIBLE);
                fillLay.setVisibility(View.GONE);
                // Binds the @ViewId fields that live inside the choice sub-layout (such as
                // choiceView) now that it is visible.
                Injector.inject(this, choiceLay);
                final com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion cq = (com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion) bq;
                contentSrc = cq.getqContent();
                contentPicUrl = cq.getqContentPicUrl();
                answerAnalysisSrc = cq.getAnswerAnalysis();
                choiceView.setQuestion(cq, questionActivity.mode, activityRootView, questionActivity);
            } else {
                choiceLay.setVisibility(View.GONE);
                fillLay.setVisibility(View.VISIBLE);
                Injector.inject(this, fillLay);
                final FillQuestion fq = (FillQuestion) bq;
                contentSrc = fq.getqContent();
                contentPicUrl = fq.getqContentPicUrl();
                answerAnalysisSrc = fq.getAnswerAnalysis();
                // Posting queues setData on the UI thread to run after initTitleViews returns,
                // rather than filling the FillView immediately.
                fillView.post(new Runnable() {
                    @Override
                    public void run() {
                        fillView.setData(fq, questionActivity.mode, activityRootView, questionActivity);
                    }
                });
            }
            if (!TextUtils.isEmpty(wxReadQuestion.getqTitle())) {
                // Html.fromHtml collapses plain newlines, so they are turned into <br> first; the
                // title keeps its HTML styling.
                titleText.setText(Html.fromHtml(wxReadQuestion.getqTitle().replace("\n", "<br>")));
            } else {
                titleText.setVisibility(View.GONE);
            }
            final String titlePicUrl = wxReadQuestion.getqTitlePicUrl();
            if (!TextUtils.isEmpty(titlePicUrl)) {
                titlePicImage.setImageURI(Uri.parse(AppUtils.getImageUrl(titlePicUrl)));
                titlePicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicturePreviewActivity.launch(getActivity(), 1, AppUtils.getImageUrl(titlePicUrl));
                    }
                });
            } else {
                titlePicImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contentSrc)) {
                // toString drops the spans, so the content shows as plain text without the HTML
                // formatting the title keeps.
                contentText.setText(Html.fromHtml(contentSrc).toString());
            } else {
                contentText.setVisibility(View.GONE);
            }
            final String picUrl = contentPicUrl;
            if (!TextUtils.isEmpty(picUrl)) {
                picImage.setImageURI(Uri.parse(AppUtils.getImageUrl(picUrl)));
                picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicturePreviewActivity.launch(getActivity(), 1, AppUtils.getImageUrl(picUrl));
                    }
                });
            } else {
                picImage.setVisibility(View.GONE);
            }
            // When the analysis is empty, analysisText keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(answerAnalysisSrc)) {
                analysisText.setText(Html.fromHtml(answerAnalysisSrc).toString());
            }
            // Modes 0, 1, 3 and 8 hide the analysis, master button and video row; 2, 4 and 5 show
            // the analysis; any other mode leaves the layout defaults untouched.
            switch (questionActivity.mode) {
                case 0:
                case 1:
                case 3:
                case 8:
                    answerAnalysisLay.setVisibility(View.GONE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLay.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    answerAnalysisLay.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLay.setVisibility(View.GONE);
                    // The no-answer hint is only considered for choice questions; for fill
                    // questions it is never made visible here.
                    if (bq instanceof ChoiceQuestion) {
                        String myOptionId = ((ChoiceQuestion) bq).getMyOptionId();
                        if (TextUtils.isEmpty(myOptionId)) {
                            noAnswerText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 5:
                    answerAnalysisLay.setVisibility(View.VISIBLE);
                    masterButton.setVisibility(View.GONE);
                    playVideoLay.setVisibility(View.GONE);
                    if (bq instanceof ChoiceQuestion) {
                        String myOptionId = ((ChoiceQuestion) bq).getMyOptionId();
                        if (TextUtils.isEmpty(myOptionId)) {
                            noAnswerText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Result of payCcAmount started from the confirm dialog; on success the extra object
            // is the new total balance, which is stored on the user info before the video plays.
            case R.id.paycc: {
                dismissDialog();
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.isSuccess()) {
                    int totalAmount = (Integer) infoResult.getExtraObj();
                    AppDroid.getInstance().getUserInfo().setCcAmount(totalAmount);
                    MediaPlayActivity.launch(getActivity(), videoTitle, videoSubtitle, videoCoverUrl, videoUrl);
                } else {
                    // Only error code "30019" shows a toast; any other failure is silently ignored
                    // after the loading dialog closes.
                    if (infoResult.getErrorCode().equals("30019")) {
                        showToast(getString(R.string.cc_nomal));
                    }
                }
            }
            break;
            case R.id.queryvideocc:
                dismissDialog();
                // handleMessage gates the result; when it returns true the extra object holds the
                // cost, and a cost of 0 or less plays without asking.
                if (handleMessage(msg)) {
                    int ccAmount = (Integer) ((InfoResult) msg.obj).getExtraObj();
                    if (ccAmount <= 0) {
                        MediaPlayActivity.launch(getActivity(), videoTitle, videoSubtitle, videoCoverUrl, videoUrl);
                        return;
                    }
                    showCcConfirmDialog(ccAmount);
                }
                break;
        }
    }

    /**
     * 显示CC确认对话框
     *
     * @param cc
     */
    private void showCcConfirmDialog(final int cc) {
        // The dialog is shown before its window is configured, and its content view is replaced
        // with the custom dialog_skill layout afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        MusicPlayer.play(getActivity(), R.raw.ui_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // Width is 80% of the display; for example a 1080 px wide display gives a dialog 864 px
        // wide.
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
        window.setContentView(R.layout.dialog_skill);
        Button cancel = (Button) window.findViewById(R.id.btn_cancle_dialog);
        Button ok = (Button) window.findViewById(R.id.btn_ok_dialog);
        TextView textView = (TextView) window.findViewById(R.id.dialog_text);
        ok.setText(R.string.ok);
        cancel.setText(R.string.submit_cancel);
        // The cost is formatted into the prompt string, e.g. cc = 5 is shown as that number in the
        // bofang_video_CC text.
        textView.setText(String.format(getString(R.string.bofang_video_CC), cc));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment runs asynchronously; its outcome comes back to onMessage as an
                // R.id.paycc message, which closes this loading dialog.
                showLoadingDialog(getString(R.string.requesting));
                myProfilePresenter.payCcAmount(videoTitle, 0);
                dialog.dismiss();
            }
        });
    }

    @OnClick(ids = {2131690098, 2131690099})
    public void onPlayVideoClick(View v) {
        // Only the play_video_lay id is handled; any other click from the listed ids does nothing.
        switch (v.getId()) {
            case R.id.play_video_lay:
                final String title;
                final String cover;
                BaseQuestion q = wxReadQuestion.getQuestion();
                if (q instanceof com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion) {
                    // Both the title and the cover take the same getAnswerVideoAnalysis value.
                    title = ((com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion) q).getAnswerVideoAnalysis();
                    cover = ((com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion) q).getAnswerVideoAnalysis();
                } else {
                    title = ((FillQuestion) q).getAnswerVideoAnalysis();
                    cover = ((FillQuestion) q).getAnswerVideoAnalysis();
                }
                // Nothing is launched when the analysis video value is empty; subtitle and URL are
                // passed as null.
                if (!TextUtils.isEmpty(title)) {
                    videoTitle = title;
                    videoSubtitle = null;
                    videoCoverUrl = cover;
                    videoUrl = null;
                    MediaPlayActivity.launch(getActivity(), videoTitle, videoSubtitle, cover, videoUrl);
                }
                break;
        }
    }
}
