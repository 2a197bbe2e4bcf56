/*
 * Binds class member rows for a paged list, showing the avatar, user name, last-login date and
 * join date on alternating row colors. Both dates are parsed and then re-formatted with the
 * yyyy-MM-dd pattern. Any text after the date part is ignored by the parse, so a value that
 * includes a time of day is shown as the date only. The page cursor is only passed on to
 * PagedAdapter.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassMemberInfo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 班级成员adapter
 */
public class ClassMemberAdapter extends PagedAdapter<ClassMemberInfo> {

    public ClassMemberAdapter(Context context, List<ClassMemberInfo> items, int itemLayoutId, LinearPageCursor pageCursor) {
        super(context, items, itemLayoutId, pageCursor);
    }
    @Override
    protected void bindView(int position, View view) {
        final ClassMemberInfo classMemberInfo = getItem(position);
        SimpleDraweeView header = (SimpleDraweeView)findView(view, R.id.class_member_header);
        TextView name = (TextView)findView(view, R.id.class_member_name);
        TextView loginDate = (TextView)findView(view, R.id.class_member_login_date);
        TextView joinDate = (TextView)findView(view, R.id.class_member_join_date);
        // Even positions take c_354054 and odd positions take c_404d60, which gives alternating
        // bands of color.
        if(position%2 == 0){
            view.setBackgroundResource(R.color.c_354054);
        }else {
            view.setBackgroundResource(R.color.c_404d60);
        }

        // The avatar is set when a non-empty URL is given, otherwise it is cleared.
        if (!TextUtils.isEmpty(classMemberInfo.getHeadPortrait()))
            header.setImageURI(Uri.parse(classMemberInfo.getHeadPortrait()));
        else
            header.setImageURI((Uri) null);
        name.setText(classMemberInfo.getUserName());
        // A new formatter is built for each bind and used for both parsing and output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Each empty date clears its own field. If the login date fails to parse, the jump to the
        // catch block skips the join date, which keeps its previous text.
        try {
            if (!TextUtils.isEmpty(classMemberInfo.getLastLoginTime()))
                loginDate.setText(sdf.format(sdf.parse(classMemberInfo.getLastLoginTime())));
            else
                loginDate.setText(null);
            if (!TextUtils.isEmpty(classMemberInfo.getJoinDate()))
                joinDate.setText(sdf.format(sdf.parse(classMemberInfo.getJoinDate())));
            else
                joinDate.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
