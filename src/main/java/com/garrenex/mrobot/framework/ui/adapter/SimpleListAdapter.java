/*
 * Adds bulk selection operations on top of the parent adapter, each ending in
 * notifyDataSetChanged.
 */
package com.garrenex.mrobot.framework.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Multi-selection variant: selectedItems holds every selected item, and setSelected adds instead of
 * replacing.
 */
public abstract class SimpleListAdapter<T> extends SelectableListAdapter<T> {

    public SimpleListAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }

    public SimpleListAdapter(Context context, List<T> items, Map<Integer, Integer> layouts) {
        super(context, items, layouts);
    }

    // 设置选中项
    @Override
    public void setSelected(T value) {
        // Null and already-selected values are ignored without a refresh, so this method never
        // adds duplicates.
        if(value == null || selectedItems.contains(value)) return;
        selectedItems.add(value);
        this.notifyDataSetChanged();
    }

    public void replaceAll(List<T> repls) {
        // Removing first keeps entries unique and moves them to the end: selected [a,b,c] with
        // repls [b,d] becomes [a,c,b,d].
        selectedItems.removeAll(repls);
        selectedItems.addAll(repls);
        this.notifyDataSetChanged();
    }

    // 清空选中项后选中全部数据
    public void reload() {
        selectedItems.clear();
        // Selects every current item from getItems, in list order.
        selectedItems.addAll(getItems());
        this.notifyDataSetChanged();
    }

    // 取消选择指定内容项
    public void removeItems(List<T> value) {
        selectedItems.removeAll(value);
        this.notifyDataSetChanged();
    }

    // 清除所有选中项
    public void clearItems() {
        selectedItems.clear();
        this.notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        // Returns the live list, so a caller's changes alter the selection without a refresh.
        return selectedItems;
    }
}
