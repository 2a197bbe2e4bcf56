/*
 * Shows a student's task list for one class, identified by the classID intent extra, with
 * pull-down refresh. Loads start from onViewsReady, from a pull-down and from a refresh broadcast,
 * and each goes through loadTasks. The reply is handled in onMessage, where a fresh adapter
 * replaces the list contents. Tapping a task opens the question screen for an unfinished task and
 * shows a message for a finished one. For one VIP status, tapping shows a pay tip instead. The
 * receiver registered in onCreate is unregistered in onDestroy, which also detaches the service.
 */
package com.garrenex.mrobot.ui.my.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.student.model.TasksForStu;
import com.garrenex.mrobot.ui.my.student.adapter.TaskListAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.util.List;

/**
 * 班级任务列表页面
 */
public class ClassTaskListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewId(R.id.listview_class_task_member)
    private PullToRefreshListView taskListView;
    private TaskListAdapter taskAdapter;
    /**
     * Set from the classID extra in onViewsReady before the first load.
     */
    private String classId = "";
    private StudentClassService taskLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_task_list);

        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reloads the list from the time onCreate registers the
        // receiver until onDestroy unregisters it.
        filter.addAction("action.refresh.task.chat");
        this.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Created as a field initializer with the activity instance, so it already exists when
     * onCreate registers it.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast reloads pass false, so they show the loading dialog, unlike a pull-down.
            loadTasks(false);
        }
    };

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        this.setTitleText(true, getString(R.string.class_task), false);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classId = getIntent().getStringExtra("classID");
        taskLogic = new StudentClassService(this);
        // Only pull-down is enabled, and the pull-up callback below does nothing.
        taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        taskListView.setOnItemClickListener(this);
        taskListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes true so no loading dialog is shown over the pull header's own progress.
                loadTasks(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        loadTasks(false);
    }


    @Override
    protected void onDestroy() {
        // Detaches the service and unregisters the receiver before super.onDestroy, pairing with
        // the registration in onCreate. Without the unregister the receiver would leak with the
        // activity.
        detachLogics(taskLogic);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * 加载任务列表数据
     */
    private void loadTasks(boolean isRefresh) {
        if (!isRefresh) {
            showLoading(getString(R.string.loading_text), true);
        }
        // The list is filled when onMessage receives getClassTasksForStu.
        taskLogic.fetchClassTasks(classId);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getClassTasksForStu:
                // Both the dialog and the pull indicator are closed whatever the result, since
                // either one may have been started.
                dismissLoading();
                taskListView.onRefreshComplete();
                // On success the result's extra object holds the task list. A new adapter is built
                // for every reply rather than the old one being updated.
                if (handleResult(msg)) {
                    List<TasksForStu> tasks =
                            (List<TasksForStu>) ((InfoResult) msg.obj).getExtraObj();
                    taskAdapter = new TaskListAdapter(this, tasks,
                            R.layout.activity_class_task_list_item);
                    taskListView.setAdapter(taskAdapter);
                    taskAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 点击列表项响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // VIP status 2 blocks opening any task and shows a pay tip instead.
        if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2) {
            showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
        } else {
            // Positions are offset by one for the header row the pull-to-refresh list adds, so
            // tapping the first task reports position 1 and reads item 0.
            TasksForStu stuTasktaskAdapter = taskAdapter.getItem(position - 1);
            // Status "0" opens the task's questions and status "1" only shows a finished message;
            // any other status does nothing.
            if ("0".equals(stuTasktaskAdapter.getTaskStatus())) {
                Bundle bundle = new Bundle();
                bundle.putString("questionIds", stuTasktaskAdapter.getQuestionIds());
                bundle.putInt("questionType", stuTasktaskAdapter.getTaskType());
                bundle.putString("taskContent", stuTasktaskAdapter.getTaskContent());
                bundle.putString("theId", stuTasktaskAdapter.getTaskId());
                bundle.putInt("examFromType", 1);
                QuestionActivity.start(this, QuestionActivity.ACTION_FROM_3, bundle);
            } else if ("1".equals(stuTasktaskAdapter.getTaskStatus())) {
                showMessage((CharSequence) "您已完成此任务");
            }
        }
    }
}
