/*
 * Shows one fill-in question page inside QuestionActivity. initTitleViews reads the FillQuestion
 * at the argument index, renders its content, picture and analysis, and hands the question to
 * fillView later through post. A tap on the video row launches the player at once with the
 * question's analysis video. onMessage handles two replies: a queryvideocc reply whose cost either
 * plays the video or opens showPayDialog, and a paycc reply that stores the new balance and plays.
 * The video fields filled in onViewClick are the state both replies launch with.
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
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * Fill-in question page. The page mode decides whether the analysis is shown. Video playback may go
 * through a cc cost query and payment handled in onMessage.
 */
public class FillQuestionFragment extends TitleFragment {

    /**
     * Created in initTitleViews with this fragment. The pay dialog's OK button sends payCcAmount
     * through it.
     */
    private AccountApi presenter;
    private FillQuestion question;
    private QuestionActivity activity;

    @ViewId(value = R.id.content_txt)
    private TextView contentView3;
    @ViewId(value = R.id.pic_image)
    private SimpleDraweeView picImage;
    @ViewId(value = R.id.fill_view)
    private FillView fillView;

    @ViewId(value = R.id.answer_analysis_lay)
    private LinearLayout answerAnalysisLayout;
    @ViewId(value = R.id.analysis_txt)
    private TextView analysisView;
    @ViewId(value = R.id.master_btn)
    private Button masterButton;
    @ViewId(value = R.id.play_video_lay)
    private View playVideoLayout;
    /**
     * Filled by onViewClick and read again by onMessage, so a cost or payment reply plays the
     * video that was last tapped.
     */
    private String videoUrl;
    private String videoId;
    private String videoAnalysisUrl;
    private String videoPicUrl;
    private View questionContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_fill_question, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a QuestionActivity, or this cast throws.
        this.activity = (QuestionActivity) activity;
        questionContainer = this.activity.getPowerView();
    }

    @Override
    protected void initTitleViews(View contentView) {
        super.initTitleViews(contentView);
        presenter = new AccountApi(this);
        int index = getArguments().getInt("index");
        question = (FillQuestion) activity.getViewQuestion(index);
        if (question == null) return;

        if (!TextUtils.isEmpty(question.getqContent())) {
            // Unlike the either/or page, the content keeps its HTML styling. Newlines become <br>
            // so they survive rendering.
            contentView3.setText(Html.fromHtml(question.getqContent().replace("\n", "<br>")));
        } else {
            contentView3.setVisibility(View.GONE);
        }
        final String picUrl = question.getqContentPicUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            picImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(picUrl)));
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(picUrl));
                }
            });
        } else {
            picImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(question.getAnswerAnalysis())) {
            analysisView.setText(Html.fromHtml(question.getAnswerAnalysis()));
        }

        // post queues setData on the UI thread, so it runs after initTitleViews returns.
        fillView.post(new Runnable() {
            @Override
            public void run() {
                fillView.setData(question, activity.mode, questionContainer, activity);
            }
        });

        // Modes 0, 1, 3, 6 and 8 hide the analysis; modes 2, 4 and 5 show it. The master button
        // and video row are hidden for every listed mode. Other modes keep the layout defaults.
        switch (activity.mode) {
            case 0:
            case 1:
            case 3:
            case 6:
            case 8:
                answerAnalysisLayout.setVisibility(View.GONE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                break;
            case 2:
            case 4:
                answerAnalysisLayout.setVisibility(View.VISIBLE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                break;
            case 5:
                answerAnalysisLayout.setVisibility(View.VISIBLE);
                masterButton.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on a tap. master_btn has no case and does nothing.
     */
    @OnClick(ids = {R.id.master_btn, R.id.play_video_lay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.play_video_lay: {
                // Only the analysis video is used. The content picture URL goes to the player in
                // the last slot, and the id is null.
                String videoUrl = question.getAnswerVideoAnalysis();
                if (!TextUtils.isEmpty(videoUrl)) {
                    this.videoUrl = videoUrl;
                    this.videoId = null;
                    this.videoAnalysisUrl = question.getAnswerVideoAnalysis();
                    this.videoPicUrl = question.getqContentPicUrl();
                    MediaPlayActivity.launch(getActivity(), this.videoUrl, this.videoId, this.videoAnalysisUrl, this.videoPicUrl);
                }
            }
            break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case R.id.queryvideocc: {
                // The loading dialog closes before the result is checked, so it also closes on
                // failure.
                dismissDialog();
                if (handleMessage(msg)) {
                    // The extra object is unboxed to an int cost. Example: a cost of 0 plays at
                    // once, while a cost of 5 first asks the user to pay 5.
                    int cc = (int) ((InfoResult) msg.obj).getExtraObj();
                    if (cc <= 0) {
                        MediaPlayActivity.launch(getActivity(), videoUrl, videoId, videoAnalysisUrl, videoPicUrl);
                    } else {
                        showPayDialog(cc);
                    }
                }
            }
            break;
            case R.id.paycc: {
                dismissDialog();
                // This dialog also closes before the result is read.
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.isSuccess()) {
                    int ccAmout = (int) infoResult.getExtraObj();
                    // On success the reply carries the new balance, which is stored on the user
                    // before the video starts.
                    AppDroid.getInstance().getUserInfo().setCcAmount(ccAmout);
                    MediaPlayActivity.launch(getActivity(), videoUrl, videoId, videoAnalysisUrl, videoPicUrl);
                } else {
                    String errorCode = infoResult.getErrorCode();
                    // Only error code "30019" shows the cc_nomal message. Any other failure shows
                    // nothing.
                    if (errorCode.equals("30019")) {
                        showMessage((CharSequence) getString(R.string.cc_nomal));
                    }
                }

            }
            break;
        }
    }

    /**
     * Reached only from the queryvideocc reply, and only when cc is above 0.
     */
    private void showPayDialog(final int cc) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // show() runs before the window changes, so the dialog's default content is installed
        // first and then replaced by dialog_skill. Setting the content earlier would be
        // overwritten when the dialog is shown.
        alertDialog.show();
        MusicPlayer.play(getActivity(), R.raw.ui_warning);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Width is 80% of the display width: a 1080-pixel display gives 864.
        p.width = (int) (d.getWidth() * 0.8);

        window.setAttributes(p);

        window.setContentView(R.layout.dialog_skill);
        final Button btnCancel = (Button) window.findViewById(R.id.btn_cancle_dialog);
        final Button btnOk = (Button) window.findViewById(R.id.btn_ok_dialog);
        final TextView dialogText = (TextView) window.findViewById(R.id.dialog_text);
        btnOk.setText(R.string.ok);
        btnCancel.setText(R.string.submit_cancel);
        // The cost is put into the bofang_video_CC format string.
        String content = String.format(getString(R.string.bofang_video_CC), cc);
        dialogText.setText(content);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until onMessage dismisses it when the paycc reply
                // arrives. The request names the stored videoUrl.
                showLoadingDialog(getString(R.string.requesting));
                presenter.payCcAmount(videoUrl, 0);
                alertDialog.dismiss();
            }
        });
    }
}
