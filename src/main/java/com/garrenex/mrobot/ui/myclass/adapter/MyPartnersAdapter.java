/*
 * Binds each MyPartners item in a selectable list to a row showing the student's avatar and name.
 * The SelectableListAdapter base supplies the item lookup and the isPositionSelected check used in
 * bindView.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.ui.adapter.SelectableListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.model.MyPartners;

import java.util.List;

public class MyPartnersAdapter extends SelectableListAdapter<MyPartners> {

    public MyPartnersAdapter(Context context, List<MyPartners> foundUsers,
                             int resId) {
        super(context, foundUsers, resId);
    }


    @Override
    protected void bindView(int position, View view) {
        SimpleDraweeView sdvHead = (SimpleDraweeView) findView(view, R.id.sdv_head);
        TextView tvName = (TextView) findView(view, R.id.tv_name);
        MyPartners model = getItem(position);

        // TextUtils.isEmpty covers null as well as zero length, so either case skips Uri.parse and
        // goes to the else branch.
        if (!TextUtils.isEmpty(model.getStuAvatar())) {
            sdvHead.setImageURI(Uri.parse(model.getStuAvatar()));
        } else {
            sdvHead.setImageURI("");
        }
        tvName.setText(model.getStudentName());

        if (isPositionSelected(position)) {

        }
    }
}
