/*
 * Binds per-month wrong-question summaries to rows, showing the month as a year-month label and
 * the count as a badge.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.MonthWrongInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MonthWrongAdapter extends BaseListAdapter<MonthWrongInfo> {

    /**
     * One formatter is kept per adapter and reused for every row.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

    public MonthWrongAdapter(Context context, List<MonthWrongInfo> data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void bindView(int position, View view) {

        TextView dateView = (TextView) findView(view, R.id.tv_left);
        TextView numView = (TextView) findView(view, R.id.tv_num);

        MonthWrongInfo info = getItem(position);

        dateView.setText(dateFormat.format(new Date(info.getMonthTimeStamp())));

        int amount = info.getWrongAmount();
        // A zero count hides the badge but keeps its space (INVISIBLE, not GONE). Counts above 99
        // are capped in the text, so 150 shows as "99+" while 99 shows as "99".
        if(amount!=0){
            numView.setVisibility(View.VISIBLE);
            numView.setText(amount<=99?String.valueOf(amount):"99+");
        }else{
            numView.setVisibility(View.INVISIBLE);
        }



    }
}
