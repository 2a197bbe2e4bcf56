/*
 * Fills each student task row with the task name, an optional remark, the task date and a status
 * label. The status label depends on taskType and taskStatus. A status of "0" shows Unfinished in
 * orange for both type 0 and type 1. Otherwise type 0 shows the score followed by 分 in red, and
 * type 1 shows finished in grey. Any other taskType leaves the status view as it was.
 */
package com.garrenex.mrobot.ui.my.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.TasksForStu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskListAdapter extends BaseListAdapter<TasksForStu> {


    public TaskListAdapter(Context context, List<TasksForStu> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    protected void bindView(int pos, View convertView) {
        TasksForStu taskItem = getItem(pos);
        TextView className = (TextView) ViewFinder.findView(convertView, R.id.class_task_list_name);

        className.setText(taskItem.getTaskName());

        TextView classTime = (TextView) ViewFinder.findView(convertView, R.id.class_task_list_time);
        TextView remark = (TextView) findView(convertView, R.id.tv_remark);
        // A null or empty remark hides the remark view with GONE so it takes no space. A remark
        // such as "late" is shown as "(late)".
        if (!TextUtils.isEmpty(taskItem.getTaskRemark()))
        {
            remark.setVisibility(View.VISIBLE);
            remark.setText("(" + taskItem.getTaskRemark() + ")");
        } else
        {
            remark.setVisibility(View.GONE);
        }

        // Parse and then format keeps only the leading yyyy-MM-dd of the task time. If parsing
        // fails, the time view is cleared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(taskItem.getTaskTime());
            classTime.setText(sdf.format(d));
        } catch (ParseException e) {
            classTime.setText("");
            e.printStackTrace();
        }

        TextView taskStatus = (TextView) ViewFinder.findView(convertView, R.id.class_task_list_state);


        if (taskItem.getTaskType() == 0) {
            // Comparing from the literal means a null status does not throw; it falls to the else
            // branch.
            if ("0".equals(taskItem.getTaskStatus())) {
                taskStatus.setText(R.string.Unfinished);
                taskStatus.setTextColor(Color.parseColor("#f26522"));

            } else {
                // A score of 85 shows as "85分".
                taskStatus.setText(taskItem.getTaskScore() + "分");
                taskStatus.setTextColor(Color.parseColor("#d50000"));
            }
        } else if (taskItem.getTaskType() == 1) {
            if ("0".equals(taskItem.getTaskStatus())) {
                taskStatus.setText(R.string.Unfinished);
                taskStatus.setTextColor(Color.parseColor("#f26522"));

            } else {
                taskStatus.setText(R.string.finished);
                taskStatus.setTextColor(Color.parseColor("#686868"));
            }
        }
    }
}
