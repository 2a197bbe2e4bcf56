/*
 * Shows one reading item from the host QuestionActivity in the same way as the cloze fragment. It
 * picks the choice or fill sub-layout from the wrapped question, fills the title, stem, pictures
 * and analysis, and sets answer-part visibility from the activity's mode. The title picture loads
 * through a SimpleDraweeView, and the stem is flattened to plain text. Video playback and the
 * charge and payment replies in onMessage share the video fields last set in onClick.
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
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * 阅读题
 * */

public class ReadTtQuestionFragment extends TitleFragment{

	/**
	 * Taken from the host's getPowerView when attached; it is only handed to ChoiceView or
	 * FillView.
	 */
	private View mainView;

	/**
	 * Host activity, cast in onAttach; it supplies the question list, the mode and the shared
	 * view.
	 */
	private QuestionActivity questionActivity;

	private RwReadQuestion readQuestion;// 阅读题

	private int questionIndex;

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
	private Button masterBtn;

	@ViewId(value = R.id.play_video_lay)
	private View playVideoLay;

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

	/**
	 * The base class's createView inflates this layout and is given this fragment so the annotated
	 * fields and the click handler can be tied to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_read_tt_question, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a QuestionActivity, or this cast throws ClassCastException.
		questionActivity = (QuestionActivity) activity;
		mainView = questionActivity.getPowerView();
	}

	@Override
	protected void initTitleViews(View rootView) {
		super.initTitleViews(rootView);
		// Replies to this object's payCcAmount call are read by the paycc case of onMessage.
		videoCcLogic=new AccountApi(this);
		// getArguments() must not be null and must carry "index"; without arguments this line
		// throws.
		questionIndex = getArguments().getInt("index");
		readQuestion = (RwReadQuestion) questionActivity.getViewQuestion(questionIndex);
		// If the lookup returns null, the views keep their layout defaults and the mode switch is
		// skipped.
		if (readQuestion == null) {
			return;
		}
		// 加载公用部分
		String questionContent = null;
		String questionPic = null;
		String answerAnalysisStr = null;
		BaseQuestion question = readQuestion.getQuestion();

		// 选择题部分
		if (question instanceof ChoiceQuestion) {
			choiceLay.setVisibility(View.VISIBLE);
			fillLay.setVisibility(View.GONE);
			// Injection runs on the shown sub-layout before choiceView is used.
			Injector.inject(this, choiceLay);
			ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
			questionContent = choiceQuestion.getqContent();
			questionPic = choiceQuestion.getqContentPicUrl();
			answerAnalysisStr = choiceQuestion.getAnswerAnalysis();

			choiceView.setQuestion(choiceQuestion, questionActivity.mode, mainView,questionActivity);
		} else {// 填空题
			choiceLay.setVisibility(View.GONE);
			fillLay.setVisibility(View.VISIBLE);
			Injector.inject(this, fillLay);
			// Every question that is not a ChoiceQuestion is cast to FillQuestion; any other type
			// would throw here.
			final FillQuestion fillQuestion = (FillQuestion) question;
			questionContent = fillQuestion.getqContent();
			questionPic = fillQuestion.getqContentPicUrl();
			answerAnalysisStr = fillQuestion.getAnswerAnalysis();
			// Posting delays setData until the UI thread's queue reaches it, after this method has
			// returned.
			fillView.post(new Runnable() {
				@Override
				public void run() {
					fillView.setData(fillQuestion, questionActivity.mode, mainView, questionActivity);
				}
			});
		}
		if (!TextUtils.isEmpty(readQuestion.getqTitle())) {
			// Raw newlines would collapse into spaces in Html.fromHtml, so they are turned into
			// <br> beforehand.
			titleText.setText(Html.fromHtml(readQuestion.getqTitle().replace("\n", "<br>")));
		} else {
			titleText.setVisibility(View.GONE);
		}
		final String titlePicUrl=readQuestion.getqTitlePicUrl();
		if (!TextUtils.isEmpty(titlePicUrl)) {
			// The title picture is given as a parsed URI to the drawee view, and the same encoded
			// URL feeds the preview.
			titlePicImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(titlePicUrl)));
			titlePicImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
				}
			});
		} else {
			titlePicImage.setVisibility(View.GONE);
		}
		// 题干
		if (!TextUtils.isEmpty(questionContent)) {
			// A single parse decodes tags and entities, and toString() drops the styling, so
			// "<b>x</b>" shows as a plain "x".
			contentText.setText(Html.fromHtml(questionContent).toString());
		} else {
			contentText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(questionPic)) {
			picImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(questionPic)));
			// questionPic is not effectively final, so the listener captures this final copy.
			final String picUrl=questionPic;
			picImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(picUrl));
				}
			});
		} else {
			picImage.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(answerAnalysisStr)) {
			// Shown as plain text with styling dropped; an empty analysis leaves analysisText as
			// the layout set it.
			analysisText.setText(Html.fromHtml(answerAnalysisStr).toString());
		}
		// Modes 0, 1, 3 and 8 hide the answer parts; 2, 4 and 5 show the analysis. Any other value
		// leaves the layout defaults.
		switch (questionActivity.mode) {
			case 0:
			case 1:
			case 3:
			case 8:
				answerAnalysisLay.setVisibility(View.GONE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				break;
			case 2:
			case 4:
				answerAnalysisLay.setVisibility(View.VISIBLE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				// An unanswered choice question, one with no recorded option id, gets the "no
				// answer" notice; fill questions never do.
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion cq = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(cq.getMyOptionId())) {
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 5:
				answerAnalysisLay.setVisibility(View.VISIBLE);
				masterBtn.setVisibility(View.GONE);
				playVideoLay.setVisibility(View.GONE);
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion cq = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(cq.getMyOptionId())) {
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}


	/**
	 * The last video chosen in onClick; both onMessage cases launch the player with these values.
	 */
	private String videoTitle;
	private String videoKey;
	private String videoCoverUrl;
	private String videoUrl;
	private AccountApi videoCcLogic;

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		// Each case first closes the loading dialog left open while the request was pending.
		switch (msg.what) {
			case R.id.queryvideocc:
				dismissDialog();
				if(handleMessage(msg)){
					InfoResult infoResult=(InfoResult)msg.obj;
					// The returned charge is unboxed to int: above zero, the user confirms in a
					// dialog; zero or below plays straight away.
					int ccCount=(int)infoResult.getExtraObj();
					if(ccCount>0){
						showVideoCcDialog(ccCount);
					}else {
						MediaPlayActivity.launch(getActivity(),videoUrl, videoKey, videoCoverUrl, videoTitle);
					}
				}
				break;
			case R.id.paycc:
				dismissDialog();
				InfoResult paymentInformation =(InfoResult)msg.obj;
				if (paymentInformation.isSuccess()){
					int currCc=(int)paymentInformation.getExtraObj();
					// A successful payment stores the returned balance on the app-wide user info
					// before playback.
					AppDroid.getInstance().getUserInfo().setCcAmount(currCc);
					MediaPlayActivity.launch(getActivity(), videoUrl, videoKey, videoCoverUrl, videoTitle);
				}else {
					// Failures with any other error code close the loading dialog silently.
					if(paymentInformation.getErrorCode().equals("30019")){
						showMessage(getString(R.string.cc_nomal));
					}
				}
				break;

		}
	}
	private void showVideoCcDialog(int cc){
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// Showing first creates the window, which then gets its width and the dialog_skill
		// content.
		dialog.show();
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		// 对话框宽度为屏幕宽度的80%
		WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: a 720 px wide display gives (int)(720 × 0.8) = 576 px.
		lp.width = (int) (manager.getDefaultDisplay().getWidth() * 0.8);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_skill);
		Button cancleBtn = (Button) window.findViewById(R.id.btn_cancle_dialog);
		Button btnOk = (Button) window.findViewById(R.id.btn_ok_dialog);
		TextView text=(TextView)window.findViewById(R.id.dialog_text);
		btnOk.setText(R.string.ok);
		cancleBtn.setText(R.string.submit_cancel);
		String ccString=String.format(getString(R.string.bofang_video_CC), cc);
		text.setText(ccString);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pay request uses the stored videoUrl, and its reply is handled by the paycc
				// case of onMessage.
				showLoadingDialog(getString(R.string.requesting));
				videoCcLogic.payCcAmount(videoUrl,0);
				dialog.dismiss();
			}
		});
	}

	@OnClick(ids = {R.id.play_video_lay,R.id.answer_analysis_lay})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.play_video_lay:
				BaseQuestion question = readQuestion.getQuestion();
				String answerTextAnalysis = null;
				String answerVideoAnalysis = null;
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
					answerTextAnalysis = choiceQuestion.getAnswerVideoAnalysis();
					answerVideoAnalysis= choiceQuestion.getAnswerVideoAnalysis();
				}else {
					FillQuestion fillQuestion = (FillQuestion) question;
					answerTextAnalysis = fillQuestion.getAnswerVideoAnalysis();
					answerVideoAnalysis = fillQuestion.getAnswerVideoAnalysis();
				}
				// If there is no video URL, the stored fields stay unchanged and nothing opens.
				if (!TextUtils.isEmpty(answerTextAnalysis)) {
					// Set before launching so that a later payment reply replays this same video.
					videoTitle = null;
					videoKey=null;
					videoUrl = answerTextAnalysis;
					videoCoverUrl=answerVideoAnalysis;
					MediaPlayActivity.launch(getActivity(),videoUrl, videoKey, videoCoverUrl, videoTitle);
				}
				break;
		}
	}
}
