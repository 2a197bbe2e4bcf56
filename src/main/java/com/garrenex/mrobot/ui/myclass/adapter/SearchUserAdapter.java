/*
 * Binds one paged list row per SearchUser, showing name, phone number and a status badge. The
 * badge's text, text colour and background are all chosen from the user's join status string. The
 * row has no click handling of its own.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.model.SearchUser;

import java.util.List;

public class SearchUserAdapter extends PagedAdapter<SearchUser> {

    public SearchUserAdapter(Context context, List<SearchUser> foundUsers,
                             int resId, LinearPageCursor pageCursor) {
        super(context, foundUsers, resId, pageCursor);
    }

    @Override
    protected void bindView(final int position, View view) {
        TextView tvName = (TextView) findView(view, R.id.tv_name);
        TextView tvMobile = (TextView) findView(view, R.id.tv_mobile);
        TextView tvStatus = (TextView) findView(view, R.id.tv_status);
        final SearchUser model = getItem(position);

        tvName.setText(model.getUserName());
        tvMobile.setText(model.getUserTel());

        // Status codes map as follows. "-1" and "3" show the invite-join text, "0" the checking
        // text and "2" the rejected text, all on bg_class_apply_join with c_f4faff text. "1" and
        // "4" show the joined and invited texts on bg_class_checking_or_has with c_4bf4faff text.
        // The literal is the receiver of equals, so a null status matches no branch. Like any
        // other unlisted value, it then leaves tvStatus unchanged in this call.
        String status = model.getJoinStatus();
        if ("-1".equals(status)
                || "3".equals(status)) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.c_f4faff));
            tvStatus.setText(context.getString(R.string.new_class_invite_join));
            tvStatus.setBackgroundResource(R.drawable.bg_class_apply_join);
        } else if ("1".equals(status)) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.c_4bf4faff));
            tvStatus.setText(context.getString(R.string.new_class_has_joined));
            tvStatus.setBackgroundResource(R.drawable.bg_class_checking_or_has);
        } else if ("0".equals(status)) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.c_f4faff));
            tvStatus.setText(context.getString(R.string.new_class_apply_checking));
            tvStatus.setBackgroundResource(R.drawable.bg_class_apply_join);
        } else if ("2".equals(status)) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.c_f4faff));
            tvStatus.setText(context.getString(R.string.new_class_apply_reject));
            tvStatus.setBackgroundResource(R.drawable.bg_class_apply_join);
        } else if ("4".equals(status)) {
            tvStatus.setTextColor(context.getResources().getColor(R.color.c_4bf4faff));
            tvStatus.setText(context.getString(R.string.new_class_has_invited));
            tvStatus.setBackgroundResource(R.drawable.bg_class_checking_or_has);
        }
    }

}
