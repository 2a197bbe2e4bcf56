/*
 * Shows the result of a listen-and-write task, all read from the ListenWriteQuestionInfo passed in
 * the "listenWriteQuestionInfo" extra. The title comes from "taskName", the score is shown both as
 * text and as digit images, and the submitted answers appear in a non-scrolling list. Leaving by
 * the back button or the system back key broadcasts "action.refresh.task" before finishing. A
 * share button passes the share layout to ShareDialog. The UMShareAPI instance receives activity
 * results and is released on destroy.
 */
package com.garrenex.mrobot.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteQuestionInfo;
import com.garrenex.mrobot.logic.listenWrite.model.ListenWriteQuestionList;
import com.garrenex.mrobot.ui.learningplanNew.adapter.ListenWriteAdapter;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class ListenQuestionAnswerActivity extends BaseActivity {
	@ViewId(value = R.id.title_left_btn)
	private Button backBtn;// 返回按钮

	@ViewId(value = R.id.title_txt)
	private TextView titleTxt;// 标题
	@ViewId(value = R.id.listen_question_listview)
	private NoScrollListView answerList;
	@ViewId(value = R.id.listen_question_score)
	private TextView scoreTxt;
	@ViewId(value = R.id.imgv_result_num_1)
	private ImageView scoreOnesImg;
	@ViewId(value = R.id.imgv_result_num_2)
	private ImageView scoreTensImg;
	@ViewId(value = R.id.imgv_result_num_3)
	private ImageView scoreHundredsImg;

	@ViewId(value = R.id.btn_result_share_id)
	private Button shareBtn;

	private ListenWriteAdapter answerAdapter;
	private String taskName;
	private ListenWriteQuestionInfo answerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_question_answer);

	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast lets receivers of "action.refresh.task" reload; onBackPressed
				// sends the same one for the system back key.
				Intent intent = new Intent("action.refresh.task");
				sendBroadcast(intent);

				finish();
			}
		});
		taskName = super.getIntent().getStringExtra("taskName");
		titleTxt.setText(taskName);

		// The extra is required: a missing one leaves answerInfo null, and the getScore call below
		// then throws.
		answerInfo = (ListenWriteQuestionInfo) getIntent().getSerializableExtra(
				"listenWriteQuestionInfo");

		scoreTxt.setText(answerInfo.getScore());

		List<ListenWriteQuestionList> wqi = answerInfo.getAllSubmitTxtInfos();

		answerAdapter = new ListenWriteAdapter(
				ListenQuestionAnswerActivity.this, wqi,
				R.layout.activity_listen_question_answer_item);

		answerList.setAdapter(answerAdapter);
		answerAdapter.notifyDataSetChanged();
		rightButton.setVisibility(View.GONE);


		// getScore must hold an integer string, since parseInt throws NumberFormatException
		// otherwise, for example on "87.5" or an empty string.
		int score = Integer.parseInt(answerInfo.getScore());
		// A score of 0 or below sets no digit image. One digit sets a single image; two or three
		// digits make the extra images visible and split the score with / and %. For example, 87
		// gives a = 8 and b = 7, and 305 gives a = 3, b = 0 and c = 5.
		if (score > 0 && score < 10) {
			scoreOnesImg.setBackgroundResource(AppUtils.getNumberDrawable(score));
		} else if (score >= 10 && score < 100) {
			scoreTensImg.setVisibility(View.VISIBLE);
			int a = score / 10 % 10;
			int b = score % 10;
			scoreOnesImg.setBackgroundResource(AppUtils.getNumberDrawable(a));
			scoreTensImg.setBackgroundResource(AppUtils.getNumberDrawable(b));
		} else if (score >= 100) {
			scoreTensImg.setVisibility(View.VISIBLE);
			scoreHundredsImg.setVisibility(View.VISIBLE);
			int a = score / 100 % 10;
			int b = score / 10 % 10;
			int c = score % 10;
			scoreOnesImg.setBackgroundResource(AppUtils.getNumberDrawable(a));
			scoreTensImg.setBackgroundResource(AppUtils.getNumberDrawable(b));
			scoreHundredsImg.setBackgroundResource(AppUtils.getNumberDrawable(c));
		}
	}

	/**
	 * Sharing is triggered by a tap and shares the llayout_listen_shareView layout.
	 */
	@OnClick(ids = { R.id.btn_result_share_id })
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.btn_result_share_id:
				ShareDialog shareDialog = new ShareDialog();
				// The share view is looked up in this activity's layout at tap time, so it already
				// holds the filled-in score and answers.
				View shareView = findViewById(R.id.llayout_listen_shareView);
				shareDialog.show(getLayoutInflater(), this, shareView);
				break;

		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent("action.refresh.task");
		sendBroadcast(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the share SDK can finish a share flow that opened another
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}
}
