/*
 * List adapter that keeps its paging position in a LinearPageCursor. Construction sets the
 * cursor's start page and page size, and setItems resets the cursor. appendPage merges each loaded
 * page into items, clearing old rows when the cursor is on its first page, and turns load-more off
 * after an empty page.
 */
package com.garrenex.mrobot.framework.ui.adapter;

import android.content.Context;

import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.BaseListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 带有分页控制逻辑的adapter
 */
public abstract class PagedAdapter<T> extends BaseListAdapter<T> {

    LinearPageCursor controller;

    public PagedAdapter(Context context, List<T> items, int layout, LinearPageCursor controller) {
        super(context, items, layout);
        attachController(controller);
    }

    public PagedAdapter(Context context, List<T> items, Map<Integer, Integer> layouts, LinearPageCursor controller) {
        super(context, items, layouts);
        attachController(controller);
    }

    private void attachController(LinearPageCursor controller) {
        this.controller = controller;
        if (controller != null) {
            // getStartIndex and getPageSize are called from the constructor, so overrides run
            // before subclass fields are initialized; the defaults give page 0 and size 10.
            controller.setPage(getStartIndex()).setPageSize(getPageSize());
        }
    }

    protected int getStartIndex() {
        return 0;
    }

    protected int getPageSize() {
        return 10;
    }

    public boolean isRefreshing() {
        return controller.isAtFirst();
    }

    public void setRefreshing(boolean refreshing) {
        controller.load(refreshing);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (controller != null) controller.finish(enabled);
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

    public boolean isLoadMoreEnabled() {
        return controller.isLoading();
    }
}
