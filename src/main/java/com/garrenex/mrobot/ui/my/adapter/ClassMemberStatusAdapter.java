/*
 * Binds class member rows that also show a task result: avatar, student name, last-login and add
 * dates, and a status cell. How the status cell looks depends on the mode given at construction.
 * In mode 0 it shows either a not-finished label or the task score, with fen_txt visible for the
 * score. In mode 1 it shows a not-finished or a finished label, each on its own background color.
 * Any other mode leaves the status views untouched.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 班级成员adapter--带有任务展示的
 */
public class ClassMemberStatusAdapter extends BaseListAdapter<ClassMemberInfo> {
    private OnTaskClickListener callback;
    /**
     * Chooses how the status cell is drawn. Only 0 and 1 are handled in bindView.
     */
    private int mode;

    public ClassMemberStatusAdapter(Context context, List<ClassMemberInfo> items, int itemLayoutId, int mode) {
        super(context, items, itemLayoutId);
        this.mode = mode;

    }

    public void setCallback(OnTaskClickListener callback) {
        this.callback = callback;
    }

    @Override
    protected void bindView(int position, View view) {
        final ClassMemberInfo classMemberInfo = getItem(position);
        SimpleDraweeView header = (SimpleDraweeView) findView(view, R.id.class_member_header);
        TextView name = (TextView) findView(view, R.id.class_member_name);
        TextView loginDate = (TextView) findView(view, R.id.class_member_login_date);
        TextView joinDate = (TextView) findView(view, R.id.class_member_join_date);
        TextView taskStatus = (TextView) findView(view, R.id.task_status);
        View statusRel = findView(view, R.id.status_lay);
        TextView fen = (TextView) findView(view, R.id.fen_txt);
        if (position % 2 == 0) {
            view.setBackgroundResource(R.color.c_354054);
        } else {
            view.setBackgroundResource(R.color.c_404d60);
        }
        // The avatar is set when a non-empty URL is given, otherwise it is cleared.
        if (!TextUtils.isEmpty(classMemberInfo.getStuAvatar()))
            header.setImageURI(Uri.parse(classMemberInfo.getStuAvatar()));
        else
            header.setImageURI((Uri) null);
        name.setText(classMemberInfo.getStudentName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both date fields are blanked first, so an empty login time or a ParseException leaves
        // them empty rather than showing older text.
        loginDate.setText("");
        joinDate.setText("");
        try {
            if (!TextUtils.isEmpty(classMemberInfo.getLastLoginTime()))
                loginDate.setText(sdf.format(sdf.parse(classMemberInfo.getLastLoginTime())));
            // The add time has no empty check. A ParseException here is caught below, and the
            // field stays blank.
            joinDate.setText(sdf.format(sdf.parse(classMemberInfo.getAddTime())));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mode == 0) {
            // In mode 0, status 0 means not finished. Any other value, not just 1, shows the
            // score, with yellow text on the same orange background.
            if (classMemberInfo.getTaskStatus() == 0) {
                fen.setVisibility(View.GONE);

                statusRel.setBackgroundResource(R.color.c_f26522);
                taskStatus.setTextColor(Color.WHITE);
                taskStatus.setText(R.string.not_finsh);
            } else {
                fen.setVisibility(View.VISIBLE);
                statusRel.setBackgroundResource(R.color.c_f26522);
                taskStatus.setTextColor(Color.YELLOW);
                taskStatus.setText(classMemberInfo.getTaskScore());


            }
        } else if (mode == 1) {
            // In mode 1 only statuses 0 and 1 change the cell. Any other status leaves the status
            // views as they were.
            if (classMemberInfo.getTaskStatus() == 0) {
                fen.setVisibility(View.GONE);
                statusRel.setBackgroundResource(R.color.c_f26522);
                taskStatus.setTextColor(Color.WHITE);
                taskStatus.setText(R.string.not_finsh);
            } else if (classMemberInfo.getTaskStatus() == 1) {
                fen.setVisibility(View.GONE);
                statusRel.setBackgroundResource(R.color.c_7c7c7c);
                taskStatus.setTextColor(Color.WHITE);
                taskStatus.setText(R.string.now_finsh);
            }
        }

    }

}
