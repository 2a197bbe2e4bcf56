/*
 * Lists feedback options, each with a checkbox whose state is read from a static map from position
 * to boolean. That map is shared by every instance and is exposed through getCheckedStates. Each
 * new adapter replaces the map with a fresh one that marks every current position unchecked, and
 * setCheckedStates swaps in a map supplied by the caller.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.FeedBackInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈adapter
 */
public class FeedBackAdapter extends BaseListAdapter<FeedBackInfo> {

    /**
     * Static, so whichever came last, the latest constructor call or the latest setCheckedStates
     * call, decides the map that every instance reads.
     */
    private static HashMap<Integer, Boolean> checkedStates;

    public FeedBackAdapter(Context context, List<FeedBackInfo> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
        checkedStates = new HashMap<Integer, Boolean>();
        initCheckedStates();
    }

    /**
     * Assigns the static field, so the new map affects all instances, not only this one.
     */
    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }

    /**
     * Every position starts unchecked. bindView treats a position without an entry as unchecked.
     */
    private void initCheckedStates() {
        for (int i = 0; i < getItems().size(); i++) {
            getCheckedStates().put(i, false);
        }
    }
    @Override
    protected void bindView(int position, View view) {
        TextView feedText=(TextView)com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(view,R.id.feed_back_text);
        CheckBox checkbox=(CheckBox)com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(view,R.id.checkbox);

        feedText.setText(getItem(position).getoContent());
        Boolean checked = getCheckedStates().get(position);
        checkbox.setChecked(checked != null && checked);
    }

    /**
     * Returns the live map itself. A change made through it shows up the next time a row is bound.
     */
    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }
}
