/*
 * Shows one listening question from the hosting QuestionActivity and handles the paid playback of
 * its analysis video. initTitleViews picks the question by the "index" argument and injects either
 * the choice or the fill sub-layout. It then binds the title, title image, audio button, content,
 * content image and analysis, and sets which sections show from activity.mode. onPlayVideoClick
 * records the video fields and launches MediaPlayActivity, and onMessage reuses those same fields
 * when an R.id.queryvideocc or R.id.paycc result arrives. initTitleViews depends on activity and
 * parentView, which onAttach sets.
 */
package com.garrenex.mrobot.ui.question.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.ui.question.view.VoiceView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * Fragment for one listening question: it binds the title, the audio clip, and a choice or fill
 * sub-question, then shows or hides the analysis according to the activity's mode.
 */
public class ListenQuestionFragment extends TitleFragment {

	/**
	 * Host activity, cast in onAttach; its mode, voicePlayManager and getViewQuestion drive all
	 * binding below.
	 */
	private QuestionActivity activity;
	/**
	 * Taken from the activity's getPowerView and passed on to ChoiceView and FillView together
	 * with the mode.
	 */
	private View parentView;

	/**
	 * Question at questionIndex; when it is null, initTitleViews binds nothing and every view
	 * stays as inflated.
	 */
	private ListenQuestion listenQuestion;
	@ViewId(R.id.title_txt)
	private TextView titleText;
	@ViewId(R.id.title_pic_image)
	private SimpleDraweeView titlePicImage;
	@ViewId(R.id.listen_btn)
	private VoiceView listenButton;
	@ViewId(R.id.content_txt)
	private TextView contentText;
	@ViewId(R.id.pic_image)
	private SimpleDraweeView picImage;
	@ViewId(R.id.answer_analysis_lay)
	private LinearLayout answerAnalysisLayout;
	@ViewId(R.id.analysis_txt)
	private TextView analysisText;
	@ViewId(R.id.master_btn)
	private Button masterButton;
	@ViewId(R.id.play_video_lay)
	private View playVideoLayout;
	@ViewId(R.id.choice_lay)
	private View choiceLayout;
	@ViewId(R.id.fill_view)
	private FillView fillView;
	@ViewId(R.id.no_answer_text)
	private TextView noAnswerText;
	@ViewId(R.id.fill_lay)
	private View fillLayout;
	@ViewId(R.id.choice_view)
	private ChoiceView choiceView;
	private int questionIndex;
	/**
	 * Built with this fragment in initTitleViews; the confirmation dialog's OK button calls
	 * payCcAmount on it.
	 */
	private AccountApi ccPresenter;
	/**
	 * The four video fields are written together by onPlayVideoClick and read by onMessage and the
	 * dialog's OK button, so a later query or payment result plays the video last tapped.
	 */
	private String videoUrl;
	private String videoPath;
	private String videoSource;
	private String videoCaption;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_listen_question, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching this fragment to any activity other than QuestionActivity throws
		// ClassCastException here.
		this.activity = (QuestionActivity) activity;
		parentView = this.activity.getPowerView();
	}

	@Override
	protected void initTitleViews(View root) {
		super.initTitleViews(root);
		ccPresenter = new AccountApi(this);

		// The question position comes from the fragment arguments under "index", so arguments must
		// be set before the fragment is added.
		questionIndex = getArguments().getInt("index");
		listenQuestion = (ListenQuestion) activity.getViewQuestion(questionIndex);
		if (listenQuestion != null) {
			final BaseQuestion question = listenQuestion.getQuestion();
			// Any sub-question that is not a ChoiceQuestion is treated as a FillQuestion and cast
			// to it below, so it must be one.
			if (question instanceof ChoiceQuestion) {
				choiceLayout.setVisibility(View.VISIBLE);
				fillLayout.setVisibility(View.GONE);
				// Injecting into the chosen layout fills the fields whose ids it contains, such as
				// choiceView or fillView; this must come before setQuestion or setData below, or
				// those fields are still unset.
				Injector.inject(this, choiceLayout);
			} else {
				choiceLayout.setVisibility(View.GONE);
				fillLayout.setVisibility(View.VISIBLE);
				Injector.inject(this, fillLayout);
			}

			if (!TextUtils.isEmpty(listenQuestion.getqTitle())) {
				// Newlines become <br> because Html.fromHtml treats a bare newline as whitespace;
				// "A\nB" then shows on two lines instead of as "A B".
				Spanned title = Html.fromHtml(listenQuestion.getqTitle().replace("\n", "<br>"));
				titleText.setText(title);
				titleText.setTextColor(Color.BLACK);
			} else {
				titleText.setVisibility(View.GONE);
			}
			final String titlePicUrl = listenQuestion.getqTitlePicUrl();
			if (!TextUtils.isEmpty(titlePicUrl)) {
				// Both the displayed image and the full-screen preview use the URL after
				// AppUtils.encodeUrlFileName.
				titlePicImage.setImageURI(Uri.parse(AppUtils.encodeUrlFileName(titlePicUrl)));
				titlePicImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
					}
				});
			} else {
				titlePicImage.setVisibility(View.GONE);
			}

			// The audio clip is the encoded remote media URL, played through the activity's shared
			// voicePlayManager.
			listenButton.bind(VoiceView.MediaFrom.REMOTE, AppUtils.encodeUrlFileName(listenQuestion.getqTitleMediaUrl()),
					activity.voicePlayManager);

			String content, contentPicUrl, analysis;
			if (question instanceof ChoiceQuestion) {
				ChoiceQuestion choiceQestion = (ChoiceQuestion) question;
				content = choiceQestion.getqContent();
				contentPicUrl = choiceQestion.getqContentPicUrl();
				analysis = choiceQestion.getAnswerAnalysis();
				choiceView.setQuestion(choiceQestion, activity.mode, parentView, activity);
			} else {
				final FillQuestion fillQuestion = (FillQuestion) question;
				content = fillQuestion.getqContent();
				contentPicUrl = fillQuestion.getqContentPicUrl();
				analysis = fillQuestion.getAnswerAnalysis();
				// post queues setData on the view's message queue, so it runs after initTitleViews
				// has returned rather than during it.
				fillView.post(new Runnable() {

					@Override
					public void run() {
						fillView.setData(fillQuestion, activity.mode, parentView, activity);
					}
				});
			}
			if (!TextUtils.isEmpty(content)) {
				// The content is parsed as HTML and then flattened with toString, so tags only
				// shape the text and no styling is kept; "<b>x</b>" shows as a plain x.
				Spanned spanned = Html.fromHtml(content);
				contentText.setText(spanned.toString());
			} else {
				contentText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contentPicUrl)) {
				Uri parse = Uri.parse(AppUtils.encodeUrlFileName(contentPicUrl));
				picImage.setImageURI(parse);
				final String picUrl = contentPicUrl;
				picImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(picUrl));
					}
				});
			} else {
				picImage.setVisibility(View.GONE);
			}
			// The analysis keeps its HTML styling as a Spanned; when it is empty, the text view
			// keeps whatever the layout gave it.
			if (!TextUtils.isEmpty(analysis)) {
				Spanned spanned = Html.fromHtml(analysis);
				analysisText.setText(spanned);
			}

			// The mode decides which sections show; a mode not listed falls to default and keeps
			// the visibility from the layout.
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
			// Here the analysis is shown while the master button and the video entry stay hidden.
			case 2:
			case 4:
				answerAnalysisLayout.setVisibility(View.VISIBLE);
				masterButton.setVisibility(View.GONE);
				playVideoLayout.setVisibility(View.GONE);
				// Only a choice question with no selected option id shows noAnswerText; a fill
				// question never shows it here.
				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion choiceQestion = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(choiceQestion.getMyOptionId())) {
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Mode 5 sets exactly the same views as modes 2 and 4.
			case 5:
				answerAnalysisLayout.setVisibility(View.VISIBLE);
				masterButton.setVisibility(View.GONE);
				playVideoLayout.setVisibility(View.GONE);

				if (question instanceof ChoiceQuestion) {
					ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
					if (TextUtils.isEmpty(choiceQuestion.getMyOptionId())) {
						noAnswerText.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		// Reply to a cost query: handleMessage decides whether the result is used, and its extra
		// object must be an Integer. A positive amount, such as 3, opens the confirmation dialog,
		// while zero or less plays at once from the stored video fields.
		case R.id.queryvideocc:
			dismissDialog();
			if (handleMessage(msg)) {
				InfoResult info = (InfoResult) msg.obj;
				int cc = (Integer) info.getExtraObj();
				if (cc > 0) {
					showCcDialog(cc);
				} else {
					MediaPlayActivity.launch(getActivity(), videoUrl, videoPath, videoSource, videoCaption);
				}
			}
			break;
		// Reply to payCcAmount: on success the extra Integer is saved with setCcAmount on the
		// app's user info, and playback starts.
		case R.id.paycc:
			dismissDialog();
			InfoResult info = (InfoResult) msg.obj;
			if (info.isSuccess()) {
				int cc = (Integer) info.getExtraObj();
				AppDroid.getInstance().getUserInfo().setCcAmount(cc);
				MediaPlayActivity.launch(getActivity(), videoUrl, videoPath, videoSource, videoCaption);
			} else {
				// Of the failures, only error code "30019" shows a message; any other failure only
				// closes the loading dialog.
				if(info.getErrorCode().equals("30019")){
				showLoadingDialog(getString(R.string.cc_nomal));
				}
			}
			break;
		default:
			break;
		}
	}

	private void showCcDialog(final int cc) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		// A warning sound plays each time the dialog opens.
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// 调整dialog背景大小
		params.width = (int) (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 0.8);
		// The width is 80% of the display width, truncated to int; a 1080 px wide display gives
		// 864.
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_skill);
		Button cancleButton = (Button) window.findViewById(R.id.btn_cancle_dialog);
		Button okButton = (Button) window.findViewById(R.id.btn_ok_dialog);
		TextView text = (TextView) window.findViewById(R.id.dialog_text);
		okButton.setText(R.string.ok);
		cancleButton.setText(R.string.submit_cancel);
		// The amount passed in fills the format string R.string.bofang_video_CC.
		text.setText(String.format(getString(R.string.bofang_video_CC), cc));
		cancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a loading dialog, requests payment for videoUrl with 0 as second argument,
				// then closes this dialog; onMessage's R.id.paycc branch dismisses the loading
				// dialog.
				showLoadingDialog(getString(R.string.requesting));
				ccPresenter.payCcAmount(videoUrl, 0);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both ids are registered for click, but only play_video_lay does anything.
	 */
	@OnClick(ids = { R.id.play_video_lay, R.id.play_video_bigimg })
	public void onPlayVideoClick(View view) {
		switch (view.getId()) {
		case R.id.play_video_lay:
			BaseQuestion question = listenQuestion.getQuestion();
			String answerVideoAnalysis;
			String answerVideoAnalysisthumbnail;
			// The analysis video comes from whichever sub-question type the listening question
			// holds.
			if (question instanceof ChoiceQuestion) {
				ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
				answerVideoAnalysis = choiceQuestion.getAnswerVideoAnalysis();
				answerVideoAnalysisthumbnail = choiceQuestion.getAnswerVideoAnalysis();
			} else {
				FillQuestion fillQuestion = (FillQuestion) question;
				answerVideoAnalysis = fillQuestion.getAnswerVideoAnalysis();
				answerVideoAnalysisthumbnail = fillQuestion.getAnswerVideoAnalysis();

			}
			// With no analysis video, the tap does nothing.
			if (!TextUtils.isEmpty(answerVideoAnalysis)) {
				// All four fields are overwritten before launching, and path and caption are set
				// to null, so values from an earlier tap cannot carry into a later onMessage
				// launch.
				videoUrl = answerVideoAnalysis;
				videoPath = null;
				videoSource = answerVideoAnalysisthumbnail;
				videoCaption = null;
				MediaPlayActivity.launch(getActivity(), videoUrl, videoPath, videoSource, videoCaption);
			}
			break;
		}
	}
}
