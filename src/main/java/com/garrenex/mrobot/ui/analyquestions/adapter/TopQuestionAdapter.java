/*
 * Fills a two-level list of question types. Each top-level type is a group row showing its name
 * and an open or closed arrow, and its sub-types are the child rows. The caller passes the groups,
 * and a list of child lists, to the base adapter, and the bind methods read them back through
 * getGroup and getChild. A tap on a child row hands that sub-type to the listener given at
 * construction.
 */
package com.garrenex.mrobot.ui.analyquestions.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

/**
 * 一级题型为组，子题型为子项。点击子项（rl_analy_question）把该子题型交给 listener
 */
public class TopQuestionAdapter extends BaseExpandableAdapter<TopQTypeList.ResultEntity, TopQTypeList.ResultEntity.ChildTypeEntity> {

    private OnTaskClickListener listener;

    public TopQuestionAdapter(Context context, List<TopQTypeList.ResultEntity> groups,
                              List<List<TopQTypeList.ResultEntity.ChildTypeEntity>> children,
                              int groupLayout, int childLayout, OnTaskClickListener listener) {
        super(context, groups, children, groupLayout, childLayout);
        this.listener = listener;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that ids may change with the data, so it cannot rely on
        // them to keep rows matched across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows must report true to count as selectable.
        return true;
    }

    @Override
    protected void bindGroupView(int groupPosition, boolean isExpanded, View convertView) {
        TextView name = findView(convertView, R.id.tv_group);
        ImageView indicator = findView(convertView, R.id.iv_indicator);
        name.setText(getGroup(groupPosition).getTName());
        // The arrow is chosen from isExpanded on every bind, since a reused row may still show the
        // other state.
        indicator.setImageResource(isExpanded ? R.drawable.indicator_expand : R.drawable.indicator_collapse);
    }

    @Override
    protected void bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        // This is final so the click handler below can capture it. Each bind sets a new handler,
        // so a reused row reports the child it now shows, not an earlier one.
        final TopQTypeList.ResultEntity.ChildTypeEntity child = getChild(groupPosition, childPosition);
        TextView name = findView(convertView, R.id.tv_child);
        name.setText(child.getTName());
        findView(convertView, R.id.rl_analy_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used with no null check, so the constructor must be given one.
                listener.onTaskClick(v, child);
            }
        });
    }
}
