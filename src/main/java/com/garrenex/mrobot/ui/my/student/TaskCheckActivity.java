/*
 * Shows one class task's name and date with a per-member status list, and opens the task's
 * questions for review. onViewsReady copies the task fields from the launching intent into fields
 * that onMessage and openQuestion read later, so both depend on it having run first. On the
 * R.id.onLoading message the ProfileApi is asked for the task check by taskId. The
 * R.id.gettaskcheck message carries the member list, which is handed to a ClassMemberStatusAdapter
 * together with taskType.
 */
package com.garrenex.mrobot.ui.my.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.my.adapter.ClassMemberStatusAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskCheckActivity extends BaseActivity {

    @ViewId(value = R.id.task_name)
    private TextView taskNameView;
    @ViewId(value = R.id.task_time)
    private TextView taskTimeView;
    @ViewId(value = R.id.class_member_check_list)
    private ListView checkListView;

    private ProfileApi checkLogic;
    private ClassMemberStatusAdapter checkAdapter;
    private String taskName;
    private String taskTime;
    private String taskId;
    /**
     * Defaults to 0 when the intent has no taskType extra. It picks the row style in the adapter
     * and is passed on to QuestionActivity as questionType.
     */
    private int taskType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_task_check);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.task_check), true);

        checkLogic = new ProfileApi(this);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskCheckActivity.this.finish();
            }
        });
        // The transparent background leaves only the text label visible on the right button.
        rightButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        rightButton.setText("查看");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion();
            }
        });
        Intent i = getIntent();
        taskName = i.getStringExtra("taskName");
        taskTime = i.getStringExtra("taskTime");
        taskId = i.getStringExtra("taskId");
        taskType = i.getIntExtra("taskType", 0);
        taskNameView.setText(taskName);
        // Parsing and then reformatting keeps only the leading date part, so a time with a clock
        // part after the date shows as just its date. On a ParseException the view keeps whatever
        // text it already had.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(taskTime);
            taskTimeView.setText(sdf.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    void openQuestion() {
        // questionIds and taskContent are copied straight from the launching intent, while taskId
        // and taskType come from the fields onViewsReady stored.
        Intent intent = getIntent();

        Bundle bundle = new Bundle();
        bundle.putString("questionIds", intent.getStringExtra("questionIds"));
        bundle.putInt("questionType", taskType);
        bundle.putString("taskContent", intent.getStringExtra("taskContent"));
        bundle.putString("theId", taskId);
        bundle.putInt("examFromType", 1);

        bundle.putBoolean("fromTaskReview", true);
        QuestionActivity.start(this, QuestionActivity.ACTION_FROM_3, bundle);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                checkLogic.getTaskCheck(taskId);
                break;
            case R.id.gettaskcheck:
                // On success the raw list from the result's extra object becomes the adapter's
                // data, with one activity_class_task_check_item row per member. On failure the
                // loading-failure view is shown instead.
                if (handleResult(msg)) {
                    hideLoading();
                    InfoResult result = (InfoResult) msg.obj;
                    List list = (List) result.getExtraObj();
                    checkAdapter = new ClassMemberStatusAdapter(TaskCheckActivity.this, list, R.layout.activity_class_task_check_item, taskType);
                    checkListView.setAdapter(checkAdapter);
                } else {
                    showLoadingFailure();
                }
                break;
        }
    }

}
