/*
 * Binds each row of a paged list of class applications: the member's avatar, an application
 * message with the member's name highlighted, and agree and reject buttons. The message template
 * depends on whether the member applies as a student or as a teacher. Both buttons pass the row's
 * item to the same listener, which tells them apart by the clicked view.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class ClassMemberAdapter2 extends PagedAdapter<ClassMemberInfo> {
    OnTaskClickListener listener;
    /**
     * Class name inserted as the second argument of the application message template.
     */
    String className;

    public ClassMemberAdapter2(Context context, List<ClassMemberInfo> list, int layoutId,
            OnTaskClickListener listener, String className, LinearPageCursor pageCursor) {
        super(context, list, layoutId, pageCursor);
        this.listener = listener;
        this.className = className;
    }

    @Override
    protected void bindView(int position, View view) {

        final ClassMemberInfo item = getItem(position);

        SimpleDraweeView simpleDraweeView = findView(view, R.id.class_member_header);
        TextView tvName = findView(view, R.id.class_member_name);

        // Alternates two background colours by row parity: rows 0 and 2 get c_354054 and row 1
        // gets c_404d60. It is set on every bind because rows are recycled.
        view.setBackgroundResource(position % 2 == 0 ? R.color.c_354054 : R.color.c_404d60);

        // An avatar is set in both branches, so a recycled row does not keep the previous member's
        // picture.
        if (!TextUtils.isEmpty(item.getStuAvatar())) {
            simpleDraweeView.setImageURI(
                    Uri.parse(item.getStuAvatar()));
        } else {
            simpleDraweeView.setImageURI("");
        }

        // User type 0 selects the student template and any other value selects the teacher
        // template. The user name fills the first placeholder and the class name the second.
        String strType =
                String.format(context.getString(item.getUserType() == 0 ? R.string.stu_apply
                        : R.string.teacher_apply), item.getUserName(), className);

        String temp = item.getUserName();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strType);
        // Colours only the first occurrence of the user name in orange, from its start index up to
        // start plus its length.
        spanBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FA5523")),
                strType.indexOf(temp), strType.indexOf(temp) + temp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvName.setText(spanBuilder);

        findView(view, R.id.btn_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agree and reject send the same item; the view passed with it is what separates
                // the two actions.
                listener.onTaskClick(v, item);
            }
        });

        findView(view, R.id.btn_reject).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, item);
            }
        });
    }
}
