/*
 * Shows one choice question taken from the hosting QuestionActivity by the "index" argument, and
 * sets which parts are visible according to the activity's mode. onAttach stores the activity and
 * its power view. initTitleViews then reads both to fetch the question and hand it to ChoiceView.
 * Tapping the video layout copies the question's video analysis into the video fields and opens
 * MediaPlayActivity. onMessage handles fee query and payment replies, reading those same fields,
 * and showVideoDialog sits between them, sending the payment request when the user confirms.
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
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * 
 * Description：选择题fragment
 * 
 */
public class ChoiceQuestionFragment extends TitleFragment {
	/**
	 * Cast from the activity's getViewQuestion result. When it is null, initTitleViews leaves
	 * every view exactly as the layout inflated it.
	 */
	private ChoiceQuestion choiceQuestion;// 选择题实体

	@ViewId(value = R.id.content_txt) private TextView contentText;// 题目内容文本View
	@ViewId(value = R.id.pic_image) private SimpleDraweeView picImage;// 题目图片ImageView
	@ViewId(value = R.id.no_answer_text) private TextView noAnswerText;
	@ViewId(value = R.id.choice_view) private ChoiceView choiceView;// 选项View
	@ViewId(value = R.id.answer_analysis_lay) private LinearLayout answerAnalysisLayout;//解析布局
	@ViewId(value = R.id.analysis_txt) private TextView analysisText;// 解析文本View
	@ViewId(value = R.id.master_btn)  private Button masterButton;//完成掌握Button
	@ViewId(value = R.id.play_video_lay)  private View playVideoLayout;//播放视频布局 
	@ViewId(value = R.id.view_fragment_choic_empty_id)  private View emptyChoiceView;//占位空View
	
	private com.garrenex.mrobot.logic.myprofile.api.AccountApi profileController;
	private com.garrenex.mrobot.ui.question.QuestionActivity questionActivity;
	private View questionView;
	/**
	 * Only onPlayVideoClick fills these video fields; onMessage and the payment dialog read them
	 * again later.
	 */
	private String videoId;//播放视频的id
	private String videoKey;//播放视频的key   传入null
	private String videoUrl;//视频的地址
	private String videoCoverUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_choice_question, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		profileController = new AccountApi(this);
		// A missing "index" key yields 0 from getInt; a missing arguments bundle makes this line
		// throw.
		final int index = getArguments().getInt("index");
		choiceQuestion = (ChoiceQuestion) questionActivity.getViewQuestion(index);
		if (choiceQuestion != null) {

			if (!TextUtils.isEmpty(choiceQuestion.getqContent())) {
				// Newlines are turned into <br> before parsing, because Html.fromHtml treats plain
				// newlines as ordinary whitespace.
				contentText
						.setText(Html
								.fromHtml(choiceQuestion.getqContent()
										.replace("\n", "<br>")));
			} else {
				contentText.setVisibility(View.GONE);
			}

			final String picUrl = choiceQuestion.getqContentPicUrl();
			if (!TextUtils.isEmpty(picUrl)) {
				// The encoded URL is used for display and for the preview.
				picImage.setImageURI(Uri.parse(AppUtils
						.encodeUrlFileName(picUrl)));
				picImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(picUrl));
					}
				});
			} else {
				picImage.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(choiceQuestion.getAnswerAnalysis())) {
				// Decoded twice: the first pass turns escaped markup into HTML text, and the
				// second renders it. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and
				// then a bold x.
				analysisText.setText(Html.fromHtml(Html.fromHtml(choiceQuestion
						.getAnswerAnalysis()).toString()));
			}

			// ChoiceView gets the same mode that the switch below uses, together with the power
			// view and the activity.
			choiceView.setQuestion(choiceQuestion, questionActivity.mode, questionView, questionActivity);
			
			// Modes 2, 4 and 5 reveal the analysis and show the unanswered note when no option id
			// is stored. Modes 0, 1, 3, 6 and 8 hide the analysis and show the spacer view
			// instead. Any other mode, such as 7, leaves visibility as inflated. Every listed mode
			// hides the master button and the video layout.
			switch (questionActivity.mode) {
			case 5:
				answerAnalysisLayout.setVisibility(View.VISIBLE);
				emptyChoiceView.setVisibility(View.GONE);
				masterButton.setVisibility(View.GONE);
				playVideoLayout.setVisibility(View.GONE);
				if(TextUtils.isEmpty(choiceQuestion.getMyOptionId())){
					noAnswerText.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
			case 4:
				answerAnalysisLayout.setVisibility(View.VISIBLE);
				emptyChoiceView.setVisibility(View.GONE);
				masterButton.setVisibility(View.GONE);
				playVideoLayout.setVisibility(View.GONE);
				if(TextUtils.isEmpty(choiceQuestion.getMyOptionId())){
					noAnswerText.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
			case 1:
			case 3:
			case 6:
			case 8:
				answerAnalysisLayout.setVisibility(View.GONE);
				emptyChoiceView.setVisibility(View.VISIBLE);
				masterButton.setVisibility(View.GONE);
				playVideoLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if any other activity hosts the fragment. initTitleViews depends on this
		// field and questionView being set here first.
		this.questionActivity = (QuestionActivity) activity;
		this.questionView = questionActivity.getPowerView();
	}
	
	
	@Override
	public void onMessage(Message message) {
			super.onMessage(message);
		switch (message.what) {
		// 播放视频积分查询
		case R.id.queryvideocc:
			// The loading dialog is closed before the reply is inspected, whatever the outcome.
			dismissDialog();

			if (this.handleMessage(message)) {
				InfoResult result = (InfoResult) message.obj;
			int	qccAmount = (Integer) result.getExtraObj();
				// A positive fee asks the user to confirm payment first; zero or less starts
				// playback at once with the stored video fields.
				if (qccAmount >0) {

					showVideoDialog(qccAmount);
				} else {
					MediaPlayActivity.launch(getActivity(), videoId, videoKey,
							videoUrl, videoCoverUrl);
				}
			}

			break;
		case R.id.paycc:
			dismissDialog();
			InfoResult infoResult = (InfoResult) message.obj;
			// On success the remaining balance returned in the extra object is written to the
			// shared user info before playback. Among failures, only error code 30019 shows a
			// message; any other failure just leaves the dialog closed.
			if (infoResult.isSuccess()) {
				int remainAmount = (Integer) infoResult.getExtraObj();
				AppDroid.getInstance().getUserInfo().setCcAmount(remainAmount);
				MediaPlayActivity.launch(getActivity(), videoId, videoKey, videoUrl,
						videoCoverUrl);
			} else {
				if(infoResult.getErrorCode().equals("30019")){
					showMessage(getString(R.string.cc_nomal));
				}
				
			}
			break;
		default:
			break;
		}
	}

	private void showVideoDialog(final int qccAmount) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.create();
		dialog.show();
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The dialog spans 80% of the default display width, so a 1080 px wide screen gives 864
		// px.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_skill);
		Button btn_cancle_dialog = (Button) window
				.findViewById(R.id.btn_cancle_dialog);
		final Button btn_ok_dialog = (Button) window
				.findViewById(R.id.btn_ok_dialog);
		TextView dialog_text = (TextView) window.findViewById(R.id.dialog_text);
		btn_ok_dialog.setText(R.string.ok);
		btn_cancle_dialog.setText(R.string.submit_cancel);
		// The fee is formatted into the string resource, so that text must hold exactly one
		// placeholder that accepts an int.
		dialog_text.setText(String.format(getString(R.string.bofang_video_CC), qccAmount));
		btn_cancle_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok_dialog.setOnClickListener((new View.OnClickListener() {
			public void onClick(View v) {
				showLoadingDialog(getString(R.string.requesting));

				// Requests payment for the videoId last set by onPlayVideoClick. The paycc case in
				// onMessage then dismisses the loading dialog and, on success, starts playback.
				profileController.payCcAmount(videoId, 0);
				dialog.dismiss();
			}
		}));
	}
	/**
	 * Description：播放视频
	 * 
	 * @param v
	 */
	@OnClick(ids = { 2131690098, 2131690099 })
	public void onPlayVideoClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_lay:
			// Nothing happens when the question has no video analysis. The same value serves as
			// both id and URL, the key stays null, and the question picture is used as the cover.
			if(!TextUtils.isEmpty(choiceQuestion.getAnswerVideoAnalysis())){
				videoId = choiceQuestion.getAnswerVideoAnalysis();
				videoKey = null;
				videoUrl = choiceQuestion.getAnswerVideoAnalysis();
				videoCoverUrl =choiceQuestion.getqContentPicUrl();
				MediaPlayActivity.launch(getActivity(), videoId, videoKey,
						videoUrl, videoCoverUrl);
			}
			break;
		default:
			break;
		}
	}	
}
