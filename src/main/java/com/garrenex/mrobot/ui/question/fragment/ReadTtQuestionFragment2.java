/*
 * Shows one sub-question of a reading exercise that sits inside QuestionActivity, and plays its
 * analysis video. onAttach must run first because initTitleViews uses the cached activity to fetch
 * the question at the "index" argument. initTitleViews sets up either the choice or the fill
 * sub-layout, fills the title, content and pictures through Fresco views, and sets visibility by
 * mode. onPlayVideoClick records the video URLs and launches playback. onMessage reuses those
 * fields after a cost query or payment result, and showVideoCcDialog sends the payment request.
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
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

public class ReadTtQuestionFragment2 extends TitleFragment {

	/**
	 * 标题外的文字
	 */
	@ViewId(value = R.id.title_txt)
	private TextView titleText;
	/**
	 * 标题外的图片
	 */
	@ViewId(value = R.id.title_pic_image)
	private SimpleDraweeView titlePicImage;
	
	/**
	 * 内容文字
	 */
	@ViewId(value = R.id.content_txt)
	private TextView contentText;
	/**
	 * 内容图片
	 */
	@ViewId(value = R.id.pic_image)
	private SimpleDraweeView picImage;
	/**
	 * 答案分析
	 */
	@ViewId(value = R.id.answer_analysis_lay)
	private LinearLayout answerAnalysisLay;
	/**
	 * Shows the analysis as plain text, visible only in modes 2, 4 and 5.
	 */
	@ViewId(value = R.id.analysis_txt)
	private TextView analysisText;
	@ViewId(value = R.id.master_btn)
	private Button masterBtn;
	@ViewId(value = R.id.play_video_lay)
	private View playVideoLay;
	/**
	 * 选择题
	 */
	@ViewId(value = R.id.choice_lay)
	private View choiceLay;
	/**
	 * 填空题
	 */
	@ViewId(value = R.id.fill_view)
	private FillView fillView;
	
	/**
	 * 没有作答
	 */
	@ViewId(value = R.id.no_answer_text)
	private TextView noAnswerText;
	
	/**
	 * Assigned in initTitleViews and read on each video tap; it stays null if the activity had no
	 * question at the index.
	 */
	private TdWxReadQuestion readQuestion;
	private QuestionActivity questionActivity;
	private View hostView;
	private int questionIndex;
	@ViewId(value = R.id.fill_lay)
	private View fillLay;
	@ViewId(value = R.id.choice_view)
	private ChoiceView choiceView;
	
	/**
	 * Shared between onPlayVideoClick, which writes them, and onMessage, which passes them to
	 * MediaPlayActivity; videoId and videoPlayParam only ever receive null here.
	 */
	private String videoUrl;
	private String videoId;
	private String videoPlayParam;
	private String videoAltUrl;
	/**
	 * Built in initTitleViews; the confirm button of the cost dialog calls payCcAmount on it.
	 */
	private AccountApi profileLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_read_tt_question, this);
	}

	/**
	 * Caches the activity and its power view for initTitleViews and the question views; a host
	 * other than QuestionActivity makes the cast throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		questionActivity = (QuestionActivity) activity;
		hostView = questionActivity.getPowerView();
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		profileLogic=new AccountApi(this);
		// A missing "index" argument reads as 0.
		questionIndex = getArguments().getInt("index");
		
		// A null lookup skips all setup below, leaving the inflated layout unchanged.
		readQuestion = (TdWxReadQuestion) questionActivity.getViewQuestion(questionIndex);
		if (readQuestion != null) {
			BaseQuestion question = readQuestion.getQuestion();
			String contentTxt = "";
			String contentPicUrl = "";
			String answerAnalysis = "";
			// 选择题
			if (question instanceof ChoiceQuestion) {
				choiceLay.setVisibility(View.VISIBLE);
				fillLay.setVisibility(View.GONE);
				// The choice sub-layout is bound again before choiceView is given its question.
				Injector.inject(this, choiceLay);
				final ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
				contentTxt = choiceQuestion.getqContent();
				contentPicUrl = choiceQuestion.getqContentPicUrl();
				answerAnalysis = choiceQuestion.getAnswerAnalysis();
				choiceView.setQuestion((ChoiceQuestion) question,
						questionActivity.mode, hostView, questionActivity);
			} else {
				// Any question that is not a ChoiceQuestion is treated as a fill question, and the
				// cast throws for other subtypes.
				choiceLay.setVisibility(View.GONE);
				fillLay.setVisibility(View.VISIBLE);
				Injector.inject(this, fillLay);
				// 填空发
				final FillQuestion fillQuestion = (FillQuestion) question;
				contentTxt = fillQuestion.getqContent();
				contentPicUrl = fillQuestion.getqContentPicUrl();
				answerAnalysis = fillQuestion.getAnswerAnalysis();
				// setData runs later on the UI thread, not inside this call, and reads
				// mode at that later time.
				fillView.post(new Runnable() {
					
					@Override
					public void run() {
						fillView.setData(fillQuestion, questionActivity.mode, hostView, questionActivity);	
					}
				});
				
			}
			// Newlines become <br> because fromHtml would otherwise fold them into spaces.
			if (!TextUtils.isEmpty(readQuestion.getqTitle())) {
				titleText.setText(Html.fromHtml(readQuestion.getqTitle()
						.replace("\n", "<br>")));
			} else {
				titleText.setVisibility(View.GONE);
			}
			final String titlePicUrl = readQuestion.getqTitlePicUrl();
			if (!TextUtils.isEmpty(titlePicUrl)) {
				// The file name is encoded for loading and for the preview below.
				titlePicImage.setImageURI(Uri.parse(AppUtils
						.encodeUrlFileName(titlePicUrl)));
				// A tap previews the same encoded URL the image was loaded from.
				titlePicImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PicturePreviewActivity.launch(getActivity(),
										1, AppUtils.encodeUrlFileName(titlePicUrl));
							}
						});
			} else {
				titlePicImage.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contentTxt)) {
				// Parsed once and converted to a string, so tags are stripped and no styling is
				// kept; for example, "<b>x</b>" shows as a plain "x".
				contentText.setText(Html.fromHtml(contentTxt).toString());
			} else {
				contentText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contentPicUrl)) {
				picImage.setImageURI(Uri.parse(AppUtils
						.encodeUrlFileName(contentPicUrl)));
				
				// The raw URL is captured, and the click handler encodes it again when opening the
				// preview.
				final String picUrl = contentPicUrl;
				picImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PicturePreviewActivity.launch(getActivity(),
								1, AppUtils.encodeUrlFileName(picUrl));
					}
				});
				
			} else {
				picImage.setVisibility(View.GONE);
			}
			
			// An empty analysis leaves the layout's own text in place.
			if (!TextUtils.isEmpty(answerAnalysis)) {
				analysisText.setText(Html.fromHtml(answerAnalysis).toString());
			}

			// Modes 0, 1, 3 and 8 hide analysis, master button and video row; modes 2, 4 and 5
			// show the analysis and mark an unanswered choice question.
			switch (questionActivity.mode) {
			case 0:
			case 1:
			case 3:
			case 8:
				//答案分析和视频都不显示
				answerAnalysisLay.setVisibility(View.GONE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				break;
			case 2:
			case 4:
				answerAnalysisLay.setVisibility(View.VISIBLE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(choiceQuestion.getMyOptionId())) {
						//没有作答
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
		
			case 5:
				answerAnalysisLay.setVisibility(View.VISIBLE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(choiceQuestion.getMyOptionId())) {
						//没有作答
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Other modes keep the visibility set in the layout.
			default:
				break;
			}

		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);

		switch (msg.what) {
		// After handleMessage succeeds, the Integer extra is the video cost; a cost above zero
		// needs confirmation, and zero or less plays directly.
		case R.id.queryvideocc:
			dismissDialog();
			if (handleMessage(msg)) {
				int videopoint = (Integer) ((InfoResult) msg.obj)
						.getExtraObj();
				if (videopoint > 0)
				{
					showVideoCcDialog(videopoint);
				} else {
					MediaPlayActivity.launch(getActivity(), videoUrl, videoId,
							videoAltUrl, videoPlayParam);
				}
			}
			break;
		case R.id.paycc:
			dismissDialog();
			// The payment result is read without handleMessage, so this branch alone handles its
			// success and failure.
			InfoResult resultinfo = (InfoResult) msg.obj;
			if (resultinfo.isSuccess()) {
				// The extra object is the new balance, saved to the user info before the video
				// opens.
				int amount = (Integer) resultinfo.getExtraObj();
				AppDroid.getInstance().getUserInfo().setCcAmount(amount);
				MediaPlayActivity.launch(getActivity(), videoUrl, videoId,
						videoAltUrl, videoPlayParam);
			} else {
				// Only this one error code produces a message.
				if (resultinfo.getErrorCode().equals("30019")) {
					showMessage(getString(R.string.cc_nomal));

				}
			}
			break;
		}
	}

	private void showVideoCcDialog(int videopoint) {

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		// The window is resized and its content replaced only after the dialog is shown.
		dialog.show();
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 获取屏幕宽、高用
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Width is 80% of the display, so a 720 px screen gives 576 px.
		lp.width = (int) (d.getWidth() * 0.8);
		// 设置对话框布局大小，
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_skill);
		Button cancel = (Button) window.findViewById(R.id.btn_cancle_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok_dialog);
		TextView dialogText = (TextView) window
				.findViewById(R.id.dialog_text);
		ok.setText(R.string.ok);
		cancel.setText(R.string.submit_cancel);
		dialogText
				.setText(String.format(getString(R.string.bofang_video_CC),
						videopoint));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This loading dialog is closed by dismissDialog in the R.id.paycc branch of
				// onMessage.
				showLoadingDialog(getString(R.string.requesting));
				profileLogic.payCcAmount(videoUrl, 0);
				dialog.dismiss();
			}
		});
	}

	/**
	 * A tap on play_video_lay or play_video_img plays the analysis video.
	 */
	@OnClick(ids = { R.id.play_video_lay, R.id.play_video_img })
	public void onPlayVideoClick(View v) {
		// The local videoUrl shadows the field until a non-empty value is copied into it.
		switch (v.getId()) {
		case R.id.play_video_img:
		case R.id.play_video_lay:
			String videoUrl = "";
			String altUrl = "";
			BaseQuestion question = readQuestion.getQuestion();
			if (question instanceof ChoiceQuestion) {
				ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
				videoUrl = choiceQuestion.getAnswerVideoAnalysis();
				// The alternate URL is the same analysis-video value as the main one.
				altUrl = choiceQuestion.getAnswerVideoAnalysis();
			} else {
				FillQuestion fillQuestion = (FillQuestion) question;
				videoUrl = fillQuestion.getAnswerVideoAnalysis();
				altUrl = fillQuestion.getAnswerVideoAnalysis();
			}
			// An empty analysis URL makes the tap a no-op and keeps the earlier field values.
			if (!TextUtils.isEmpty(videoUrl)) {
				this.videoUrl = videoUrl;
				this.videoId = null;
				this.videoAltUrl = altUrl;
				this.videoPlayParam = null;
				MediaPlayActivity.launch(getActivity(), this.videoUrl,
						videoId, altUrl, videoPlayParam);
			}
			break;
		}
	}

}
