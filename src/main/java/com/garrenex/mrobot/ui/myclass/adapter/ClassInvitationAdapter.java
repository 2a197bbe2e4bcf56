/*
 * Binds one paged list row per class invitation: a type badge, the inviting teacher's name
 * formatted into a description string, the class name, and agree and reject buttons. Both buttons
 * pass the tapped view and the invitation to the OnTaskClickListener given to the constructor,
 * which tells the two apart by the view.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.model.ClassInvitation;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class ClassInvitationAdapter extends PagedAdapter<ClassInvitation> {

    OnTaskClickListener listener;

    public ClassInvitationAdapter(Context context,
                                  List<ClassInvitation> foundUsers, int resId, LinearPageCursor pageCursor, OnTaskClickListener listener) {
        super(context, foundUsers, resId, pageCursor);
        this.listener = listener;
    }

    @Override
    protected void bindView(int position, View view) {
        final ClassInvitation model = getItem(position);
        TextView tvInviteType = (TextView) findView(view, R.id.tv_inviteType);
        TextView tvTeacherName = (TextView) findView(view, R.id.tv_teacherName);
        TextView tvClassName = (TextView) findView(view, R.id.tv_className);
        // inviteType is compared as a string. "0" selects the to-student text on c_26BBB9 and "1"
        // the to-teacher text on c_B95000. Any other value, including null, sets neither the text
        // nor the colour in this call.
        if ("0".equals(model.getInviteType())) {
            tvInviteType.setText(R.string.new_class_class_invitation_to_student);
            tvInviteType.setBackgroundColor(context.getResources().getColor(R.color.c_26BBB9));
        } else if ("1".equals(model.getInviteType())) {
            tvInviteType.setText(R.string.new_class_class_invitation_to_teacher);
            tvInviteType.setBackgroundColor(context.getResources().getColor(R.color.c_B95000));
        }
        // The teacher name is put into the new_class_class_invitation_desc format string with
        // String.format.
        tvTeacherName.setText(String.format(context.getString(R.string.new_class_class_invitation_desc),
                model.getTeacherName()));
        tvClassName.setText(model.getClassName());
        // v here is the tapped btn_agree or btn_reject view itself.
        findView(view, R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, model);
            }
        });
        findView(view, R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, model);
            }
        });
    }
}
