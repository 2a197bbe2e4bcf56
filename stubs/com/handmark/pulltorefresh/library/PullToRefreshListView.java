/*
 * Stand-in for the handmark pull-to-refresh library's PullToRefreshListView (no package registry
 * serves the library): a ListView that can be pulled to refresh from both ends. Like the library,
 * it puts a loading layout inside the list as its one header view (and another as its footer), so
 * item positions in click callbacks count that header: the first row is position 1. While a
 * refresh runs, that in-list layout shows it, so the list can still be scrolled.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garrenex.mrobot.highSchoolExamSchool.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private com.handmark.pulltorefresh.library.b.d listHeaderLoading;
    private com.handmark.pulltorefresh.library.b.d listFooterLoading;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        listHeaderLoading = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        listFooterLoading = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();
        ListView list = getRefreshableView();
        list.addHeaderView(wrap(context, listHeaderLoading), null, false);
        list.addFooterView(wrap(context, listFooterLoading), null, false);
    }

    /** A frame that keeps its place in the list and has no height while the layout is hidden. */
    private static View wrap(Context context, com.handmark.pulltorefresh.library.b.d loadingLayout) {
        FrameLayout frame = new FrameLayout(context);
        loadingLayout.setVisibility(View.GONE);
        frame.addView(loadingLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's id stays with this wrapper; the list gets the platform's list id.
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        applyListAttributes(list, context, attrs);
        return list;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        boolean fromStart = isRefreshingFromStart();
        com.handmark.pulltorefresh.library.b.d inList = fromStart ? listHeaderLoading : listFooterLoading;
        inList.setVisibility(View.VISIBLE);
        inList.refreshing();
        // The wrapper's own loading layout goes back out of sight; the one in the list takes over.
        currentLoadingLayout().reset();
        scrollTo(0, 0);
        if (doScroll) {
            ListView list = getRefreshableView();
            list.setSelection(fromStart ? 0 : list.getCount() - 1);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        listHeaderLoading.setVisibility(View.GONE);
        listHeaderLoading.reset();
        listFooterLoading.setVisibility(View.GONE);
        listFooterLoading.reset();
    }
}
