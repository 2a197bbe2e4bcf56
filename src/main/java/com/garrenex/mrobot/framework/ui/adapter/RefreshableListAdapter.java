/*
 * List adapter whose paging position lives in a BoundedPageCursor. setItems resets the cursor, and
 * appendPage merges each loaded page into items, replacing old rows on the first page. resetPaging
 * and setPage forward to the cursor's previous and skip methods.
 */
package com.garrenex.mrobot.framework.ui.adapter;

import android.content.Context;

import com.garrenex.mrobot.framework.logic.paging.BoundedPageCursor;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;

import java.util.List;
import java.util.Map;

public abstract class RefreshableListAdapter<T> extends BaseListAdapter<T> {

    BoundedPageCursor controller;

    public RefreshableListAdapter(Context context, List<T> items, Map<Integer, Integer> layouts, BoundedPageCursor controller) {
        super(context, items, layouts);
        attachController(controller);
    }

    public RefreshableListAdapter(Context context, List<T> items, int layout, BoundedPageCursor controller) {
        super(context, items, layout);
        attachController(controller);
    }

    private void attachController(BoundedPageCursor controller) {
        this.controller = controller;
        // The cursor is dereferenced immediately, so a non-null one is required. The page getters
        // run from the constructor, before subclass fields are set; the defaults give page 0 and
        // size 10.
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
    public void setItems(List<T> items) {
        super.setItems(items);
        if (controller != null) controller.reset();
    }

    public final void appendPage(List<T> list) {
        if (list == null || list.size() == 0) {
            // Example: refreshing with items [x,y] and page [a,b] leaves [a,b], while not
            // refreshing leaves [x,y,a,b]. An empty page clears only on refresh, and no
            // notifyDataSetChanged is issued here.
            if (isRefreshing() && items != null) items.clear();
            setLoadMoreEnabled(false);
        } else {
            if (items == null) items = list;
            else {
                if (isRefreshing()) items.clear();
                items.addAll(list);
            }
            setLoadMoreEnabled(true);
        }
    }

}
