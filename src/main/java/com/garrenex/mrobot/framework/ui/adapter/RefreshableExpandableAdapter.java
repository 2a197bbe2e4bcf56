/*
 * Expandable-list adapter whose paging position lives in a BoundedPageCursor. setData replaces the
 * data only when something arrived. addData appends a page, or replaces the old groups and
 * children with it when the cursor is at its first page. Both turn load-more on after data and off
 * after an empty result. resetPaging and setPage forward to the cursor's previous and skip
 * methods.
 */
package com.garrenex.mrobot.framework.ui.adapter;

import android.content.Context;

import com.garrenex.mrobot.framework.logic.paging.BoundedPageCursor;
import com.garrenex.mrobot.framework.ui.BaseExpandableAdapter;

import java.util.List;
import java.util.Map;

public abstract class RefreshableExpandableAdapter<K, V> extends BaseExpandableAdapter<K, V> {

    BoundedPageCursor controller;

    public RefreshableExpandableAdapter(Context context, List<K> groups, List<List<V>> children, int groupLayout, int childLayout, BoundedPageCursor controller) {
        super(context, groups, children, groupLayout, childLayout);
        attachController(controller);
    }

    public RefreshableExpandableAdapter(Context context, List<K> groups, List<List<V>> children, Map<Integer, Integer> groupLayouts, Map<Integer, Integer> childLayouts, BoundedPageCursor controller) {
        super(context, groups, children, groupLayouts, childLayouts);
        attachController(controller);
    }

    public RefreshableExpandableAdapter(Context context, List<K> groups, List<List<V>> children, int groupLayout, Map<Integer, Integer> childLayouts, BoundedPageCursor controller) {
        super(context, groups, children, groupLayout, childLayouts);
        attachController(controller);
    }

    public RefreshableExpandableAdapter(Context context, List<K> groups, List<List<V>> children, Map<Integer, Integer> groupLayouts, int childLayout, BoundedPageCursor controller) {
        super(context, groups, children, groupLayouts, childLayout);
        attachController(controller);
    }

    private void attachController(BoundedPageCursor controller) {
        this.controller = controller;
        // The cursor is used without a null check, so every constructor needs a non-null one.
        // getStartIndex and getPageSize are public here but are still called from the constructor,
        // before subclass fields are initialized.
        controller.setPage(getStartIndex()).setPageSize(getPageSize());
    }

    public int getStartIndex() {
        return 0;
    }

    public int getPageSize() {
        return 10;
    }

    public boolean isRefreshing() {
        return controller.isAtFirst();
    }

    public void setRefreshing(boolean refreshing) {
        controller.load(refreshing);
    }

    public void resetPaging() {
        controller.previous();
    }

    public void setPage(int pageIndex) {
        controller.skip(pageIndex);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        controller.finish(enabled);
    }

    @Override
    public void setData(List<K> groups, List<List<V>> children) {
        // Input counts as empty only when both lists are null or empty; then the current data is
        // kept and load-more is turned off. Groups [] with children [[c]] still replaces the data.
        if ((groups == null || groups.size() == 0) && (children == null || children.size() == 0)) {
            setLoadMoreEnabled(false);
        } else {
            super.setData(groups, children);
            setLoadMoreEnabled(true);
        }
    }

    @Override
    public final void addData(List<K> groups, List<List<V>> children) {
        // An empty page clears both lists only while refreshing; otherwise the loaded rows stay
        // and just load-more is disabled.
        if ((groups == null || groups.size() == 0) && (children == null || children.size() == 0)) {
            if (isRefreshing()) {
                if (this.groups != null) this.groups.clear();
                if (this.children != null) this.children.clear();
            }
            setLoadMoreEnabled(false);
        } else {
            if (this.groups == null) this.groups = groups;
            else {
                // Each list is cleared independently on refresh and then appended, so groups and
                // children must arrive with matching lengths to stay index-aligned. A null field
                // adopts the passed list itself.
                if (isRefreshing()) this.groups.clear();
                this.groups.addAll(groups);
            }
            if (this.children == null) this.children = children;
            else {
                if (isRefreshing()) this.children.clear();
                this.children.addAll(children);
            }
            setLoadMoreEnabled(true);
        }
    }
}
