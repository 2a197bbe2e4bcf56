/*
 * Drives an expandable list of knowledge points; each group shows a name, a wrong percentage and
 * an expand indicator. Each group has one child row with three action areas. A tap on any area
 * calls the listener set through setListener with the tapped view and that group's object, so the
 * caller tells the actions apart by view id. Paging comes from the LinearPageCursor given to the
 * constructor.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.adapter.PagedExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.KnowledgeAnalysisInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

public class WrongKnowledgeAdapter extends PagedExpandableAdapter {

    /**
     * Screen density, cached at construction for converting dp margins to pixels.
     */
    float density;

    OnTaskClickListener listener;

    public WrongKnowledgeAdapter(Context context, List<KnowledgeAnalysisInfo> groups, List children, int groupLayout, int childLayout, LinearPageCursor pageCursor) {
        super(context, groups, children, groupLayout, childLayout, pageCursor);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void bindGroupView(int position, boolean isExpanded, View view) {
        TextView titleView = (TextView) findView(view, R.id.tv_group);
        TextView leftView = (TextView) findView(view, R.id.tv_wpercent);
        ImageView indicatorView = (ImageView) findView(view, R.id.iv_indicator);

        if (isExpanded) {
            indicatorView.setImageResource(R.drawable.indicator_expand);
        } else {
            indicatorView.setImageResource(R.drawable.indicator_collapse);
        }

        KnowledgeAnalysisInfo group = (KnowledgeAnalysisInfo) getGroup(position);
        titleView.setText(group.getkName());
        leftView.setText(group.getWrongPercent());

    }

    @Override
    protected void bindChildView(final int groupPosition, int childPosition, boolean isLastChild, View view) {
        View contentView = findView(view, R.id.ll_child);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

        // The last child gets a 3dp bottom margin rounded to the nearest pixel: at density 2.0, 3
        // * 2.0 + 0.5 = 6.5 truncates to 6 px, and at 1.5 it gives 5 px. Other children reset the
        // margin to 0, because a reused last-child row would otherwise keep its margin.
        if (isLastChild) {
            lp.bottomMargin = (int) (3 * density + 0.5);
        } else {
            lp.bottomMargin = 0;
        }
        
        contentView.setLayoutParams(lp);

        View wquestionView = findView(view, R.id.ll_left);
        // All three handlers send the same group; groupPosition is final, so each handler keeps
        // the position it was bound with.
        wquestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTaskClick(v, getGroup(groupPosition));
            }
        });

        View wordView = findView(view, R.id.ll_middle);
        wordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTaskClick(v, getGroup(groupPosition));
            }
        });

        View analyseView = findView(view, R.id.ll_right);
        analyseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTaskClick(v, getGroup(groupPosition));
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, whatever the children list holds, so that child is
        // also its group's last child.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; interaction goes through the click listeners on their three
        // areas.
        return false;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }
}
