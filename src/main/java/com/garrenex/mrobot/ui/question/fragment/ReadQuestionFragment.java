/*
 * Shows one reading question from the hosting QuestionActivity and handles the paid playback of
 * its analysis video. initTitleViews looks up the question by the "index" argument, injects and
 * fills either the choice or the fill sub-layout, and binds the title, title image, content,
 * content image and analysis. It then sets which sections show from activity.mode.
 * onPlayVideoClick stores the video fields and launches MediaPlayActivity, onMessage replays with
 * those fields after a cost query or payment, and showCcDialog sends the payment. activity and
 * answerView must be set by onAttach before initTitleViews runs.
 */
package com.garrenex.mrobot.ui.question.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * All binding happens once, in initTitleViews; later state changes come only through the video
 * fields and onMessage.
 */
public class ReadQuestionFragment extends TitleFragment {

	/**
	 * Host activity; its mode and getViewQuestion decide what is shown.
	 */
	private QuestionActivity activity;
	/**
	 * View from the activity's getPowerView, passed with the mode to ChoiceView or FillView.
	 */
	private View answerView;

	private ReadQuestion readQuestion;
	@ViewId(R.id.title_txt)
	private TextView titleText;
	@ViewId(R.id.title_pic_image)
	private ImageView titlePicImage;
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
	 * Created in initTitleViews with this fragment; only the dialog's OK button uses it, to call
	 * payCcAmount.
	 */
	private AccountApi ccPresenter;
	/**
	 * Written together in onPlayVideoClick and read by onMessage and the OK button, so a payment
	 * result plays the last tapped video.
	 */
	private String videoUrl;
	private String videoPath;
	private String videoSource;
	private String videoCaption;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_read_question, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host other than QuestionActivity throws ClassCastException on attach.
		this.activity = (QuestionActivity) activity;
		answerView = this.activity.getPowerView();
	}

	@Override
	protected void initTitleViews(View root) {
		super.initTitleViews(root);
		ccPresenter = new AccountApi(this);

		questionIndex = getArguments().getInt("index");
		// A null result skips all binding below, leaving the layout as inflated.
		readQuestion = (ReadQuestion) activity.getViewQuestion(questionIndex);
		if (readQuestion != null) {
			final BaseQuestion question = readQuestion.getQuestion();
			String content, contentPicUrl, analysis;
			// Any sub-question other than a ChoiceQuestion is cast to FillQuestion, so it must be
			// one.
			if (question instanceof ChoiceQuestion) {
				choiceLayout.setVisibility(View.VISIBLE);
				fillLayout.setVisibility(View.GONE);
				// Injection fills the fields found in the chosen layout, such as choiceView, and
				// must come before choiceView.setQuestion just below.
				Injector.inject(this, choiceLayout);
				ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
				content = choiceQuestion.getqContent();
				contentPicUrl = choiceQuestion.getqContentPicUrl();
				analysis = choiceQuestion.getAnswerAnalysis();
				choiceView.setQuestion(choiceQuestion, activity.mode, answerView, activity);
			} else {
				choiceLayout.setVisibility(View.GONE);
				fillLayout.setVisibility(View.VISIBLE);
				Injector.inject(this, fillLayout);
				final FillQuestion fillQuestion = (FillQuestion) question;
				content = fillQuestion.getqContent();
				contentPicUrl = fillQuestion.getqContentPicUrl();
				analysis = fillQuestion.getAnswerAnalysis();
				// setData is queued on the view's message queue and runs after initTitleViews has
				// returned.
				fillView.post(new Runnable() {

					@Override
					public void run() {
						fillView.setData(fillQuestion, activity.mode, answerView, activity);
					}
				});
			}
			if (!TextUtils.isEmpty(readQuestion.getqTitle())) {
				// Newlines become <br>, since Html.fromHtml otherwise folds them into spaces;
				// "A\nB" then shows on two lines.
				Spanned title = Html.fromHtml(readQuestion.getqTitle().replace("\n", "<br>"));
				titleText.setText(title);
			} else {
				titleText.setVisibility(View.GONE);
			}

			final String titlePicUrl = readQuestion.getqTitlePicUrl();
			if (!TextUtils.isEmpty(titlePicUrl)) {
				// Glide is tied to this fragment, so the load follows the fragment's lifecycle.
				Glide.with(this).load(AppUtils.encodeUrlFileName(titlePicUrl)).into(titlePicImage);
				titlePicImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title preview gets the encoded URL, as does the content preview
						// below.
						PicturePreviewActivity.launch(getActivity(), 1, AppUtils.encodeUrlFileName(titlePicUrl));
					}
				});
			} else {
				titlePicImage.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(content)) {
				// This parses twice. The first pass strips the tags and decodes entities, and the
				// second renders any markup the decoding produced. For example,
				// "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and then a bold x.
				String replace = Html.fromHtml(content).toString();
				Spanned spanned = Html.fromHtml(replace);
				contentText.setText(spanned);
			} else {
				contentText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contentPicUrl)) {
				Uri parse = Uri.parse(AppUtils.encodeUrlFileName(contentPicUrl));
				picImage.setImageURI(parse);
				// The URL is encoded once and captured, so the preview opens the same address that
				// was displayed.
				final String picUrl = AppUtils.encodeUrlFileName(contentPicUrl);
				picImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PicturePreviewActivity.launch(getActivity(), 1, picUrl);
					}
				});
			} else {
				picImage.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(analysis)) {
				Spanned spanned = Html.fromHtml(analysis);
				// Unlike the content, the analysis is flattened to plain text, so its HTML styling
				// is dropped.
				analysisText.setText(spanned.toString());
			}

			// A mode not listed, including 6, falls to default and keeps the visibility from the
			// layout.
			switch (activity.mode) {
			case 0:
			case 1:
			case 3:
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
				// Only an unanswered choice question, one with an empty option id, shows
				// noAnswerText.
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
		// A positive amount returned by the cost query, such as 2, asks for confirmation first;
		// zero or less plays at once from the stored fields.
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
		case R.id.paycc:
			dismissDialog();
			InfoResult info = (InfoResult) msg.obj;
			// On success the extra Integer becomes the user's stored amount before playback
			// starts.
			if (info.isSuccess()) {
				int cc = (Integer) info.getExtraObj();
				AppDroid.getInstance().getUserInfo().setCcAmount(cc);
				MediaPlayActivity.launch(getActivity(), videoUrl, videoPath, videoSource, videoCaption);
			} else {
				// Only error code "30019" shows a message; other failures only close the loading
				// dialog.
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
		MusicPlayer.play(getActivity(), R.raw.ui_warning);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// 调整dialog背景大小
		params.width = (int) (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 0.8);
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_skill);
		Button cancleButton = (Button) window.findViewById(R.id.btn_cancle_dialog);
		Button okButton = (Button) window.findViewById(R.id.btn_ok_dialog);
		TextView text = (TextView) window.findViewById(R.id.dialog_text);
		okButton.setText(R.string.ok);
		cancleButton.setText(R.string.submit_cancel);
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
				// The loading dialog shown here is closed by onMessage when the R.id.paycc reply
				// comes in.
				showLoadingDialog(getString(R.string.requesting));
				ccPresenter.payCcAmount(videoUrl, 0);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Only play_video_lay is handled; a tap on play_video_bigimg does nothing.
	 */
	@OnClick(ids = { R.id.play_video_lay,   R.id.play_video_bigimg })
	public void onPlayVideoClick(View view) {
		switch (view.getId()) {
		case R.id.play_video_lay:
		
			// The video comes from whichever sub-question type the reading question holds.
			BaseQuestion question = readQuestion.getQuestion();
			String answerVideoAnalysis ;
			String answerVideoAnalysisthumbnail;
			if (question instanceof ChoiceQuestion) {
				ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
				answerVideoAnalysis = choiceQuestion.getAnswerVideoAnalysis();
				answerVideoAnalysisthumbnail = choiceQuestion.getAnswerVideoAnalysis();
			} else {
				FillQuestion fillQuestion = (FillQuestion) question;
				answerVideoAnalysis = fillQuestion.getAnswerVideoAnalysis();
				answerVideoAnalysisthumbnail = fillQuestion.getAnswerVideoAnalysis();

			}
			// With no analysis video, the tap does nothing and the stored fields keep their
			// earlier values.
			if (!TextUtils.isEmpty(answerVideoAnalysis)) {
				videoUrl = answerVideoAnalysis;
				// Path and caption are cleared to null so that nothing from an earlier tap reaches
				// a later launch.
				videoPath = null;
				videoSource = answerVideoAnalysisthumbnail;
				videoCaption = null;
				MediaPlayActivity.launch(getActivity(), videoUrl, videoPath, videoSource, videoCaption);
			}
		break;
		}
	}
}
