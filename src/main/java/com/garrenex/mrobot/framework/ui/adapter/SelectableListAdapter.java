/*
 * Single-selection list adapter. Through these methods selectedItems holds at most one item, and
 * each selection replaces the previous one. The view is refreshed with notifyDataSetChanged when
 * the selection changes. Position-based methods look the item up with getItem and defer to the
 * value-based ones.
 */
package com.garrenex.mrobot.framework.ui.adapter;

import android.content.Context;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可选择的列表适配器
 */
public abstract class SelectableListAdapter<T> extends BaseListAdapter<T> {

    protected final List<T> selectedItems = new ArrayList<>();

    public SelectableListAdapter(Context context, List<T> items, int layout) {
        super(context, items, layout);
    }

    public SelectableListAdapter(Context context, List<T> items, Map<Integer, Integer> layouts) {
        super(context, items, layouts);
    }

    public void selectPosition(int position){
        setSelected(getItem(position));
    }
    // 设置选中项
    public void setSelected(T value) {
        // Clearing comes first, so passing null deselects everything, but then no refresh is
        // requested.
        selectedItems.clear();
        if(value != null){
            selectedItems.add(value);
            this.notifyDataSetChanged();
        }
    }

    public void deselectPosition(int position){
        deselect(getItem(position));
    }

    // 取消选择指定内容项
    public void deselect(T value) {
        // Membership uses equals, and the refresh fires only when an item was actually removed.
        if(value != null && selectedItems.contains(value)){
            selectedItems.remove(value);
            this.notifyDataSetChanged();
        }
    }

    public boolean isPositionSelected(int position) {
        return isSelected(getItem(position));
    }

    public boolean isSelected(T obj) {
        return selectedItems.contains(obj);
    }

    public T getSelected() {
        // Returns null when nothing is selected.
        return  selectedItems.size() > 0 ? selectedItems.get(0) : null;
    }
}
