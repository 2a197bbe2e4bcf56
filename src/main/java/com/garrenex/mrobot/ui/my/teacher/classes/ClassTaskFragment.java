/*
 * Lists a class's tasks, opens TaskCheckActivity for a tapped task, deletes a task on swipe after
 * a confirmation, and opens SelectTaskTypeActivity to add a task. It uses two presenters:
 * ProfileApi loads the list, with its reply keyed getclasstask, and ChallengeManager deletes a
 * task, with its reply keyed deleteTask. Both replies arrive in onMessage. A successful delete
 * reloads the whole list instead of removing the row locally, and refresh lets the host trigger
 * the same reload.
 */
package com.garrenex.mrobot.ui.my.teacher.classes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassTaskInfo;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.my.adapter.ClassTaskAdapter;
import com.garrenex.mrobot.ui.my.student.TaskCheckActivity;
import com.garrenex.mrobot.ui.my.teacher.SelectTaskTypeActivity;
import com.garrenex.mrobot.ui.my.view.HorizontalSwipeListView;

import java.util.List;

/**
 * 班级管理—班级任务：任务列表（点开看完成情况，左滑删除）和布置新任务
 */
public class ClassTaskFragment extends TitleFragment {
	@ViewId(R.id.tv_header)
	TextView headerText;
	@ViewId(R.id.lv_task)
	HorizontalSwipeListView taskListView;

	private String classId;
	private String className;
	/**
	 * Only chooses the header wording.
	 */
	private String orgName;
	private ProfileApi presenter;
	/**
	 * Used only for deleting tasks.
	 */
	private ChallengeManager taskManager;
	private ClassTaskAdapter taskAdapter;

	/**
	 * Called by ClassManageActivity before the fragment is added.
	 */
	public void setClassInfo(String classId, String className, String orgName) {
		this.classId = classId;
		this.className = className;
		this.orgName = orgName;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_class_task, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		// Same wording rule as ClassManageActivity: no organisation means a circle.
		headerText.setText(className + " " + getString(TextUtils.isEmpty(orgName)
				? R.string.tc_circle_tasks : R.string.tc_class_tasks));
		// Starts with no items; each getclasstask reply replaces the whole list.
		taskAdapter = new ClassTaskAdapter(getActivity(), null, R.layout.item_class_task) {
			@Override
			protected void bindView(int position, View view) {
				super.bindView(position, view);
				// Read again on every bind, so a recycled row's delete button deletes the task now
				// shown in it.
				final ClassTaskInfo task = getItem(position);
				findView(view, R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(task);
					}
				});
			}
		};
		taskListView.setAdapter(taskAdapter);
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the task at the tapped position from the adapter and passes six of its
				// fields to TaskCheckActivity as extras, each under its own name.
				ClassTaskInfo task = taskAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), TaskCheckActivity.class);
				intent.putExtra("taskName", task.getTaskName());
				intent.putExtra("taskTime", task.getTaskTime());
				intent.putExtra("taskId", task.getTaskId());
				intent.putExtra("taskType", task.getTaskType());
				intent.putExtra("questionIds", task.getQuestionIds());
				intent.putExtra("taskContent", task.getTaskContent());
				startActivity(intent);
			}
		});
		// Built before setAppTitle, so it exists before any delete can be confirmed.
		taskManager = new ChallengeManager(this);
		// The onLoading message that setAppTitle posts loads the tasks.
		presenter = setAppTitle(new ProfileApi(this));
	}

	/**
	 * Reloads the tasks; ClassManageActivity calls it when a task was published.
	 */
	public void refresh() {
		// Calls made before initTitleViews has created the presenter do nothing.
		if (presenter != null) {
			presenter.getClassTasks(classId);
		}
	}

	@OnClick(ids = {R.id.btn_add_task})
	public void onViewClick(View v) {
		Intent intent = new Intent(getActivity(), SelectTaskTypeActivity.class);
		// Passes only the class id to the task-type picker.
		intent.putExtra("classId", classId);
		startActivity(intent);
	}

	private void confirmDelete(final ClassTaskInfo task) {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.tips)
				.setMessage(getString(R.string.tc_remove_task_tip, task.getTaskName()))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The deleteTask reply dismisses this dialog whether or not the delete
						// succeeded.
						showLoadingDialog(getString(R.string.requesting));
						taskManager.deleteTask(task.getTaskId());
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			presenter.getClassTasks(classId);
			break;
		case R.id.getclasstask:
			if (handleMessage(msg)) {
				hideLoading();
				List<ClassTaskInfo> tasks = (List<ClassTaskInfo>) ((InfoResult) msg.obj).getExtraObj();
				// The adapter gets the new list first, so stale rows are replaced before no_data
				// is shown for a null or empty result.
				taskAdapter.setItems(tasks);
				taskAdapter.notifyDataSetChanged();
				if (tasks == null || tasks.size() == 0) {
					showSuccess(R.string.no_data);
				}
			} else {
				showLoadFailure();
			}
			break;
		case R.id.deleteTask:
			dismissDialog();
			if (handleMessage(msg)) {
				// A successful delete triggers a fresh load, the same one refresh performs.
				presenter.getClassTasks(classId);
			}
			break;
		}
	}
}
