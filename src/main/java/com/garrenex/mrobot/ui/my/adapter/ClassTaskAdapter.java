/*
 * Binds class task rows: the task name, an optional remark in parentheses, the task date, and a
 * count of students done against the total, on alternating row colors.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassTaskInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 班级任务adapter
 */
public class ClassTaskAdapter extends BaseListAdapter<ClassTaskInfo> {
    public ClassTaskAdapter(Context context, List<ClassTaskInfo> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }
    @Override
    protected void bindView(int position, View view) {
        final ClassTaskInfo classTaskInfo = getItem(position);
        TextView name = (TextView)findView(view, R.id.class_task_name);
        TextView time = (TextView)findView(view, R.id.class_task_time);
        TextView doStu = (TextView)findView(view, R.id.class_task_finsh_num);
        TextView totalStu = (TextView)findView(view, R.id.class_task_total_num);
        TextView tvRemark = (TextView)findView(view, R.id.tv_remark);
        // An empty or null remark hides the view. A remark such as "x" is shown as "(x)".
        if (!TextUtils.isEmpty(classTaskInfo.getTaskRemark())) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText("(" + classTaskInfo.getTaskRemark() + ")");
        } else {
            tvRemark.setVisibility(View.GONE);
        }
        // Even positions use c_354054 and odd positions use c_404d60.
        if(position%2 == 0){
            view.setBackgroundResource(R.color.c_354054);
        }else {
            view.setBackgroundResource(R.color.c_404d60);
        }
        name.setText(classTaskInfo.getTaskName());
        // The task time is reduced to yyyy-MM-dd. On a parse failure, the time text is cleared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            time.setText(sdf.format(sdf.parse(classTaskInfo.getTaskTime())));
        } catch (ParseException e) {
            time.setText("");
            e.printStackTrace();
        }
        // The count is split across two views. For example, 12 done out of 30 shows "12" in one
        // view and "/30" in the other.
        doStu.setText(classTaskInfo.getDoStuNum() + "");
        totalStu.setText("/" + classTaskInfo.getTotalStuNum());
    }
}
