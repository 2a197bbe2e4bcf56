/*
 * Shows one cloze-reading item from the host QuestionActivity. It finds the item by the "index"
 * argument, shows the choice or fill sub-layout to match the wrapped question's type, and fills
 * the title, stem, pictures and analysis. It then sets which answer parts are visible from the
 * activity's mode. Tapping the video area opens the media player. The two async replies handled in
 * onMessage reuse the video fields that onClick last stored, so those fields must be set before
 * either request is made.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * 完形阅读题
 * */

public class ReadQuestionFragment3 extends TitleFragment{

	/**
	 * Comes from the host's getPowerView when the fragment is attached; it is only passed on to
	 * ChoiceView or FillView.
	 */
	private View mainView;

	/**
	 * Host activity, cast in onAttach; it supplies the question list, the mode and the shared
	 * view.
	 */
	private QuestionActivity questionActivity;

	private TdWxReadQuestion readQuestion;// 完形阅读题

	private int questionIndex;
	
	@ViewId(value = R.id.title_txt)
	private TextView titleText;
	
	@ViewId(value = R.id.title_pic_image)
	private ImageView titlePicImage;
	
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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_read_question, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a QuestionActivity, or this cast throws ClassCastException; mainView is
		// read here so it is ready before views are filled.
		questionActivity = (QuestionActivity) activity;
		mainView = questionActivity.getPowerView();
	}

	@Override
	protected void initTitleViews(View rootView) {
		super.initTitleViews(rootView);
		// Replies to this object's payCcAmount call arrive in the paycc case of onMessage.
		videoCcLogic=new AccountApi(this);

		// The "index" argument is required: with no arguments getArguments() returns null and this
		// line throws.
		questionIndex = getArguments().getInt("index");
		readQuestion = (TdWxReadQuestion) questionActivity.getViewQuestion(questionIndex);
		// If there is no question at this index, every view keeps its layout defaults and no mode
		// handling runs.
		if (readQuestion == null) {
			return;
		}
		// 加载公用部分
		String questionContent = null;// 题干
		String questionPic = null;
		String answerAnalysisStr = null;// 题目的解析
		BaseQuestion question = readQuestion.getQuestion();

		// 选择题部分
		if (question instanceof ChoiceQuestion) {
			choiceLay.setVisibility(View.VISIBLE);
			fillLay.setVisibility(View.GONE);
			// Injection runs on the shown sub-layout before choiceView is used just below.
			Injector.inject(this, choiceLay);
			ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
			questionContent = choiceQuestion.getqContent();
			questionPic = choiceQuestion.getqContentPicUrl();
			answerAnalysisStr = choiceQuestion.getAnswerAnalysis();

			choiceView.setQuestion(choiceQuestion,  questionActivity.mode, mainView,questionActivity);
		} else {// 填空题
			choiceLay.setVisibility(View.GONE);
			fillLay.setVisibility(View.VISIBLE);
			Injector.inject(this, fillLay);
			// Any wrapped question that is not a ChoiceQuestion is handled as a FillQuestion; any
			// other type would make this cast throw.
			final FillQuestion fillQuestion = (FillQuestion) question;
			questionContent = fillQuestion.getqContent();
			questionPic = fillQuestion.getqContentPicUrl();
			answerAnalysisStr = fillQuestion.getAnswerAnalysis();
			// setData is posted to the view's message queue, so it runs after this setup pass has
			// finished rather than during it.
			fillView.post(new Runnable() {
				@Override
				public void run() {
					fillView.setData(fillQuestion, questionActivity.mode, mainView, questionActivity);
				}
			});
		}
		if (!TextUtils.isEmpty(readQuestion.getqTitle())) {
			// Html.fromHtml folds raw newlines into spaces, so they become <br> first; "A\nB"
			// shows on two lines.
			titleText.setText(Html.fromHtml(readQuestion.getqTitle().replace("\n", "<br>")));
		} else {
			titleText.setVisibility(View.GONE);
		}
		final String titlePicUrl=readQuestion.getqTitlePicUrl();
		
		if (!TextUtils.isEmpty(titlePicUrl)) {
			// The same encoded URL is used for display and for the full-screen preview, so both
			// show the same file.
			Glide.with(this).load(AppUtils.encodeUrlFileName(titlePicUrl)).into(titlePicImage);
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
			// The markup is parsed twice. The first pass decodes entities to text, and the second
			// renders that text as HTML, so "&lt;u&gt;a&lt;/u&gt;" ends up as an underlined "a".
			// Styling survives here, unlike in the analysis text.
			contentText.setText(Html.fromHtml(Html.fromHtml(questionContent).toString()));
		} else {
			contentText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(questionPic)) {
			picImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(questionPic)));
			// questionPic is reassigned above and so is not effectively final; this final copy
			// lets the click listener capture it.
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
			// The analysis is parsed once and flattened with toString(), so entities are decoded
			// but styling is dropped; if it is empty, analysisText keeps its layout text.
			analysisText.setText(Html.fromHtml(answerAnalysisStr).toString());
		}
		
		// Modes 0, 1, 3 and 8 hide all answer parts. Modes 2, 4 and 5 show the analysis and flag
		// an unanswered choice question. Any other mode leaves the layout's own visibility.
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
			// Only choice questions get the "no answer" notice, shown when no option id was
			// recorded.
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
	 * Shared between onClick, onMessage and the pay dialog; each launch of the media player reads
	 * these last-stored values.
	 */
	private String videoTitle;
	private String videoKey;
	private String videoCoverUrl;
	private String videoUrl;
	private AccountApi videoCcLogic;

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case R.id.queryvideocc:
				dismissDialog();
				if(handleMessage(msg)){
					InfoResult infoResult=(InfoResult)msg.obj;
					// extraObj is unboxed to int; a charge above zero asks the user to confirm
					// before playing, and zero or less plays at once.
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
					// The balance returned by a successful payment is stored on the app-wide user
					// info before playback starts.
					AppDroid.getInstance().getUserInfo().setCcAmount(currCc);
					MediaPlayActivity.launch(getActivity(), videoUrl, videoKey, videoCoverUrl, videoTitle);
				}else {
					// Only this error code shows a message; any other failure closes the loading
					// dialog and shows nothing.
					if(paymentInformation.getErrorCode().equals("30019")){
						showMessage(getString(R.string.cc_nomal));
					}
				}
				break;

		}
	}
	private void showVideoCcDialog(int cc){
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown first so its window exists; the width and the custom content view
		// are then applied to that window.
		dialog.show();
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		// 对话框宽度为屏幕宽度的80%
		WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// On a display 1080 px wide the dialog becomes (int)(1080 × 0.8) = 864 px.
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
				// The loading dialog stays up until onMessage dismisses it when the paycc reply
				// arrives.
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
				// If there is no video URL, the tap does nothing and the stored video fields stay
				// unchanged.
				if (!TextUtils.isEmpty(answerTextAnalysis)) {
					// The fields are stored before launch so that a later payment reply in
					// onMessage replays the same video.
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
