/*
 * Lists ResultEntityChild items by name, colouring the selected item c_68c8fd and the rest white.
 * A tap builds an ItemClickInfo holding the item's id, name and position and passes it to the
 * OnTaskClickListener given at construction. The selection changes only through the constructor or
 * setSelectedPosition.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ItemClickInfo;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ResultEntityChild;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class KnowledgeChildAdapter extends BaseListAdapter<ResultEntityChild> {

    private OnTaskClickListener listener;
    private Context mContext;
    /**
     * Positions start at 0, so -1 matches no row and means nothing is highlighted.
     */
    private int selectedPosition = -1;

    public KnowledgeChildAdapter(Context context, List<ResultEntityChild> datas, int resLayoutId, int selectedPosition, OnTaskClickListener listener) {
        super(context, datas, resLayoutId);
        this.mContext = context;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void bindView(final int position, View view) {
        TextView textView = (TextView) ViewFinder.findView(view, R.id.tv_top_txt_child);
        if (selectedPosition == position) {
            textView.setTextColor(mContext.getResources().getColor(R.color.c_68c8fd));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        textView.setText(getItem(position).getKName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and name are read with getItem when the tap happens, not at bind time, so
                // they come from whatever item the list holds at that position then.
                ItemClickInfo info = new ItemClickInfo();
                info.setkId(getItem(position).getKId());
                info.setkName(getItem(position).getKName());
                info.setPosition(position);
                listener.onTaskClick(view, info);
            }
        });
    }

    /**
     * Only stores the value. bindView reads it, so rows already bound keep their colour until they
     * are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
