/*
 * Shows knowledge points as expandable groups, each with its name and its wrong percentage. Every
 * group has one child row holding three action views. Each action passes the clicked view and the
 * group's KnowledgeAnalysisInfo to the listener. Expanded groups use the title_bg text color with
 * show_img, and collapsed groups use black with hide_img.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.KnowledgeAnalysisInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class KnowledgeAnalysisAdapter extends BaseExpandableAdapter<KnowledgeAnalysisInfo, Object> {
    public KnowledgeAnalysisAdapter(Context context, List<KnowledgeAnalysisInfo> groupList, List<List<Object>> childList, int groupItemLayoutId, int childItemLayoutId) {
        super(context, groupList, childList, groupItemLayoutId, childItemLayoutId);
    }
    /**
     * Must be set before any action view is tapped, because the click handlers call it directly.
     */
    public OnTaskClickListener listener;

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * The child row itself is not selectable, so taps are handled only by the three action views
     * inside it.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    /**
     * Always 1, whatever the child list holds, so each group expands to exactly one action row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }
    @Override
    protected void bindGroupView(final int groupPosition, boolean isExpanded, View groupView) {

        TextView parentItemText=(TextView)com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(groupView,R.id.parent_item_text);
        TextView wrongText=(TextView)com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(groupView,R.id.wrong_text);

        parentItemText.setText(getGroup(groupPosition).getkName());
        wrongText.setText(getGroup(groupPosition).getWrongPercent());
        ImageView right_arrow = (ImageView) findView(groupView, R.id.right_arrow_img);
        if (isExpanded) {
            parentItemText.setTextColor(context.getResources().getColor(R.color.title_bg));
            right_arrow.setImageResource(R.drawable.show_img);
        } else {
            parentItemText.setTextColor(context.getResources().getColor(R.color.black));
            right_arrow.setImageResource(R.drawable.hide_img);
        }
    }
    @Override
    protected void bindChildView(final int groupPosition, int childPosition, boolean isLastChild, View childView) {
        View konwledge_id = com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(childView, R.id.konwledge_id);
        View my_fallible_question = com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(childView, R.id.my_fallible_question);
        View teaching_target = com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(childView, R.id.teaching_target);
        // The handlers are replaced on every bind. They capture the group position of that bind,
        // so each one reports the group the row currently shows.
        konwledge_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v, getGroup(groupPosition));

            }
        });
        my_fallible_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v,getGroup(groupPosition));

            }
        });
        teaching_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(v,getGroup(groupPosition));


            }
        });
    }
}
