/*
 * Lists teachers with name and phone number, passing the number through AppUtils.maskPhoneNumber
 * before display, with a divider line under every row but the last.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.TeacherInfo;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class TeacherAdapter extends BaseListAdapter<TeacherInfo> {

    public TeacherAdapter(Context context, List<TeacherInfo> teachers,
                          int resId) {
        super(context, teachers, resId);
    }

    @Override
    protected void bindView(int position, View view) {
        TextView tvLeft = (TextView) findView(view, R.id.tv_name);
        TextView tvRight = (TextView) findView(view, R.id.tv_mobile);
        ImageView iv_line = (ImageView) findView(view, R.id.iv_line);
        TeacherInfo teacherInfo = getItem(position);
        tvLeft.setText(teacherInfo.getTeacherName());
        tvRight.setText(AppUtils.maskPhoneNumber(teacherInfo.getTeacherTel()));
        // With five teachers getCount() is 5, so only position 4 hides its line. INVISIBLE keeps
        // the line's space in the layout. Both branches set the visibility, so the result depends
        // only on position.
        if (position == getCount() - 1) {
            iv_line.setVisibility(View.INVISIBLE);
        } else {
            iv_line.setVisibility(View.VISIBLE);
        }
    }
}
