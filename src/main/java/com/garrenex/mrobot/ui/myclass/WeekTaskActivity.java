/*
 * Shows the tasks of one week through a LearningTaskFragment created in select mode, and starts a
 * challenge on a chosen task for the student named in the intent. startChallenge stores the task
 * id and index, sends the request and blocks repeats. The startChallengeV2 reply clears the block
 * and, on success, hands the challenge id with the stored values to the fragment's startTask.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.learningplanNew.LearningTaskFragment;

public class WeekTaskActivity extends BaseActivity {
    LearningTaskFragment taskFragment;
	ChallengeManager presenter;

	public static void start(Context context, String studentId, String studentName, String weekId, String weekDesc, String classId) {
		Intent intent = new Intent(context, WeekTaskActivity.class);
		intent.putExtra("studentId", studentId);
        intent.putExtra("studentName", studentName);
        intent.putExtra("weekId", weekId);
		intent.putExtra("weekDesc", weekDesc);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_task);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		presenter = showDefaultLoading(new ChallengeManager(this));
		Intent intent = getIntent();
		studentId = intent.getStringExtra("studentId");
		studentName = intent.getStringExtra("studentName");
		classId = intent.getStringExtra("classId");
		weekId = intent.getStringExtra("weekId");
		setTitleText(true, intent.getStringExtra("weekDesc"), false);
        initBackButton();
		// The fragment instance is kept in taskFragment because the challenge reply calls
		// startTask on it.
		taskFragment = LearningTaskFragment.newInstanceToSelect(weekId, true);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, taskFragment);
		transaction.commit();
	}

	/**
	 * Filled from the intent in onViewsReady, except taskId, which startChallenge sets.
	 */
	String studentId, studentName, weekId, taskId;
	int taskIndex;
	boolean challengePending;

	String classId;

	/**
	 * taskId and index are kept because the response carries only challengeId. A second call
	 * before the reply is ignored, so the pending task keeps its ids.
	 */
	public void startChallenge(String taskId, int index) {
		if (challengePending) {
			return;
		}
		challengePending = true;
		this.taskId = taskId;
		taskIndex = index;
		showLoadingDialog(getString(R.string.requesting));
		presenter.startChallenge(studentId, studentName, taskId, classId);
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.startChallengeV2:
			// The flag is cleared before the result is checked, so a failed request lets a
			// challenge be started again.
			challengePending = false;
			dismissLoading();
			if (handleResult(msg)) {
				// The reply object is read as a fastjson JSONObject. Its "challengeId" string is
				// passed along with the stored index, the week id and the task id.
				String challengeId = ((JSONObject) ((InfoResult) msg.obj).getExtraObj()).getString("challengeId");
				taskFragment.startTask(taskIndex, weekId, taskId, challengeId);
			}
			break;
		}
	}
}
