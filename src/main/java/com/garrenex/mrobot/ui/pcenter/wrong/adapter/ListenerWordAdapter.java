/*
 * Binds listening-word entries from a paged list to rows, each showing the question text and its
 * wrong-rate value; paging is driven by the LinearPageCursor passed to the constructor.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ListenerWordInfo;

import java.util.List;

public class ListenerWordAdapter extends PagedAdapter<ListenerWordInfo>{

    public ListenerWordAdapter(Context context, List<ListenerWordInfo> data, int res,LinearPageCursor pageCursor) {
        super(context, data, res,pageCursor);
    }

    @Override
    protected void bindView(int position, View view) {
        // Both views must exist in the row layout passed as res: tv_left gets the content and
        // tv_wpercent the wrong value.
        TextView titleView = (TextView) findView(view, R.id.tv_left);
        TextView rightView = (TextView) findView(view, R.id.tv_wpercent);

        ListenerWordInfo info = getItem(position);
        titleView.setText(info.getQuestionContent());
        rightView.setText(info.getWrongLv());

    }
}
