/*
 * Shows the outcome of a finished exercise: the score as digit images, the user's name and role,
 * campus and class for some app types, today's date, and the knowledge points from the result.
 * onViewsReady reads its data from the launching Intent, which must carry a QuestionResultInfo
 * under answerResult because its score is read at once. From here the user can open a point's
 * explanation video, practise questions through onTaskClick, or share. Both the title back button
 * and the system back key go to MainTabActivity instead of the previous screen.
 */
package com.garrenex.mrobot.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.KnowledgeInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.QuestionResultInfo;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.adapter.KnowledgeListAdapter;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 答题结果界面
 */
public class AnswerResultActivity extends BaseActivity implements
		OnTaskClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_result);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		Intent intent = getIntent();
		// selectedType defaults to 0 and is passed to the knowledge adapter; both branches below
		// set the same title.
		selectedType = intent.getIntExtra("selected", 0);
		if (selectedType == 0) {
			setTitleText(true, getString(R.string.train_result), false);
		} else {
			setTitleText(true, getString(R.string.train_result), false);
		}
		rightButton.setBackgroundResource(R.drawable.share_bg);
		answerResult = (QuestionResultInfo) intent
				.getSerializableExtra("answerResult");
		globalQIdList = intent.getStringArrayListExtra("globalQIdList");
		paperName = intent.getStringExtra("paperName");
		// Up to three digit images are used: 7 fills only the first, 47 shows 4 and 7, and 125
		// shows 1, 2 and 5. A four-digit score shows only its last three digits (1234 shows 2, 3
		// and 4). A score of 0 or below matches no branch and leaves the images as the layout set
		// them.
		int score = answerResult.getScore();
		if (score > 0 && score < 10) {
			resultDigit1.setBackgroundResource(AppUtils
					.getNumberImageRes(score));
		} else if (score >= 10 && score < 100) {
			resultDigit2.setVisibility(View.VISIBLE);
			int second = score / 10 % 10;
			int third = score % 10;
			resultDigit1.setBackgroundResource(AppUtils
					.getNumberImageRes(second));
			resultDigit2.setBackgroundResource(AppUtils
					.getNumberImageRes(third));
		} else if (score >= 100) {
			resultDigit2.setVisibility(View.VISIBLE);
			resultDigit3.setVisibility(View.VISIBLE);
			int first = score / 100 % 10;
			int second = score / 10 % 10;
			int third = score % 10;
			resultDigit1.setBackgroundResource(AppUtils
					.getNumberImageRes(first));
			resultDigit2.setBackgroundResource(AppUtils
					.getNumberImageRes(second));
			resultDigit3.setBackgroundResource(AppUtils
					.getNumberImageRes(third));
		}
		UserInfo userInfo = AppDroid.getInstance().getUserInfo();
		nameText.setText(userInfo.getuName());
		// A login user type of "0" gets the student label; any other value gets the teacher label.
		if (AppDroid.getInstance().getUserInfo().getLoginUserType().equals("0")) {
			nameTypeText.setText(getString(R.string.student_name));
		} else {
			nameTypeText.setText(getString(R.string.laoshi_name));
		}
		// App types 3 and 5 show campus and class, 4 and 6 hide the row, and any other type leaves
		// the layout's visibility unchanged.
		if (ApiConstants.APP_FROM_TYPE.equals("3")
				|| ApiConstants.APP_FROM_TYPE.equals("5")) {
			gradeLayout.setVisibility(View.VISIBLE);
			gradeLine.setVisibility(View.VISIBLE);
			gradeText.setText(userInfo.getuCampus() + " " + userInfo.getuClass());
		} else if (ApiConstants.APP_FROM_TYPE.equals("4")
				|| ApiConstants.APP_FROM_TYPE.equals("6")) {
			gradeLayout.setVisibility(View.GONE);
			gradeLine.setVisibility(View.GONE);
		}
		// The shown date is the device's current day, not a time taken from the result.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		dateText.setText(dateString);
		List<KnowledgeInfo> wellInfos = answerResult.getResult();
		// The activity is the adapter's OnTaskClickListener, so taps inside a row reach
		// onTaskClick below.
		KnowledgeListAdapter wellAdapter = new KnowledgeListAdapter(this,
				wellInfos, R.layout.layout_item_knowledge_question, this,
				globalQIdList, selectedType);
		wellList.setAdapter(wellAdapter);
		wellList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes the same result list that was given to the adapter.
				KnowledgeInfo wrongInfo = answerResult.getResult().get(
						position);
				openKnowledgeVideo(wrongInfo);
			}
		});
		// A null or empty result hides the list.
		if (wellInfos == null || wellInfos.size() == 0) {
			wellList.setVisibility(View.GONE);
		}
	}

	/**
	 * 启动知识点讲解视频
	 */
	private void openKnowledgeVideo(KnowledgeInfo wrongInfo2) {
		Intent intent = new Intent(this, KnowledgeVideoActivity.class);
		intent.putExtra("kId", wrongInfo2.getkId());
		intent.putExtra("kName", wrongInfo2.getkName());
		startActivity(intent);

	}

	@OnClick(ids = { R.id.title_left_btn, R.id.btn_result_share_id })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:// 返回
			returnToMain();
			break;
		case R.id.btn_result_share_id:
			ShareDialog shareDialog = new ShareDialog();
			shareDialog.show(getLayoutInflater(), this,
					findViewById(R.id.llayout_shareView));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so sharing can finish its work when activities it started
		// return.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@ViewId(value = R.id.imgv_result_num_1)
	private ImageView resultDigit1;
	@ViewId(value = R.id.imgv_result_num_2)
	private ImageView resultDigit2;
	@ViewId(value = R.id.imgv_result_num_3)
	private ImageView resultDigit3;
	@ViewId(value = R.id.btn_result_share_id)
	private Button shareButton;
	private int selectedType;
	@ViewId(value = R.id.score_text)
	private TextView scoreText;
	@ViewId(value = R.id.name_text)
	private TextView nameText;
	@ViewId(value = R.id.name_type)
	private TextView nameTypeText;

	@ViewId(value = R.id.grade_text)
	private TextView gradeText;
	@ViewId(value = R.id.grade_lay)
	private View gradeLayout;
	@ViewId(value = R.id.grade_line)
	private ImageView gradeLine;

	@ViewId(value = R.id.date_text)
	private TextView dateText;
	@ViewId(value = R.id.well_list)
	private NoScrollListView wellList;
	private ArrayList<String> globalQIdList;
	private QuestionResultInfo answerResult;
	private String paperName;

	@Override
	public void onTaskClick(View view, Object data) {
		switch (view.getId()) {
		case R.id.qId_list:
			// For qId_list, data is an Object array of three: a question index, parsed as an int
			// from its string form, then the wrong question id list, then the global question id.
			// All three go into the bundle for NEW_FROM_2.
			Object[] tempdata = (Object[]) data;
			int mode = Integer.parseInt(tempdata[0].toString());
			ArrayList<String> wrongQIdList = (ArrayList<String>) tempdata[1];
			String globalQId = tempdata[2].toString();
			Bundle bundle = new Bundle();
			bundle.putInt("qIndex", mode);
			bundle.putStringArrayList("wrongQIdList", wrongQIdList);
			bundle.putString("globalQId", globalQId);
			QuestionActivity.startNewTask(this, QuestionActivity.NEW_FROM_2, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * super is not called, so back never just pops this screen.
	 */
	@Override
	public void onBackPressed() {
		// 系统的回退键触发控件的返回事件
		returnToMain();
	}

	/**
	 * 返回主页
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainTabActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing MainTabActivity and
		// passes it this intent rather than creating a new one; finish then closes this screen in
		// any case.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

}
