/*
 * Stand-in for the handmark pull-to-refresh library's PullToRefreshExpandableListView (no package
 * registry serves the library): an ExpandableListView that can be pulled to refresh. The app
 * works on the list through getRefreshableView().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's id stays with this wrapper; the list gets the platform's list id.
        ExpandableListView list = new ExpandableListView(context);
        list.setId(android.R.id.list);
        applyListAttributes(list, context, attrs);
        return list;
    }
}
