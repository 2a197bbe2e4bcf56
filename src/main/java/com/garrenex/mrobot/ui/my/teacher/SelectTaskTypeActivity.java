/*
 * Offers a teacher two ways to start building a class task, by knowledge point or by question
 * type, and forwards the class id it received to whichever screen is chosen. It also listens for
 * the task-refresh broadcast that publishing screens send after a task is posted, and closes
 * itself when it arrives. That way the user does not come back to this chooser once a task has
 * been published.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.my.AnalyQuestiongActivity;
import com.garrenex.mrobot.ui.my.student.SelectKnowledgeActivity;

public class SelectTaskTypeActivity extends BaseActivity {

    @ViewId(value = R.id.question_type_btn)
    private TextView questionTypeBtn;

    @ViewId(value = R.id.knowledge_btn)
    private TextView knowledgeBtn;
    private String classId;

    // 界面返回刷新消息
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Finishes this screen on the "action.refreshFriend.task" broadcast, which the publish
        // screens send after a successful post; anything carried in the intent is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task_type);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend.task");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity; the two calls must stay paired or Android reports a leaked receiver when
        // the activity is destroyed.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.select_task_type), false);
        leftButton.setBackgroundResource(R.drawable.back_bg);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Read once the views are ready; both button handlers below read this field at click time,
        // so a launch without the extra forwards null.
        classId = getIntent().getStringExtra("classId");
        knowledgeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SelectTaskTypeActivity.this, SelectKnowledgeActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("TaskFrom",1); // 1，代表是老师添加任务
                startActivity(intent);
            }
        });
        questionTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SelectTaskTypeActivity.this, AnalyQuestiongActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }
}
