/*
 * Feeds an ExpandableListView from a list of groups and a parallel list of child lists, where
 * children.get(i) holds the rows of groups.get(i). Layout ids sit in two maps keyed by view type.
 * When no recycled view is passed, the get*View methods inflate the layout for the row's type and
 * then hand the view to the abstract bind methods. With the default type methods every row uses
 * the layout stored under key 0. setData and addData only change the lists, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.garrenex.mrobot.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.garrenex.mrobot.framework.ui.support.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseExpandableAdapter<K, V> extends BaseExpandableListAdapter {

    protected List<K> groups;
    protected List<List<V>> children;
    private Map<Integer, Integer> groupLayouts = new HashMap<>();
    private Map<Integer, Integer> childLayouts = new HashMap<>();
    protected Context context;
    private LayoutInflater inflater;

    public BaseExpandableAdapter(Context context, List<K> groups, List<List<V>> children, int groupLayout, int childLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
        groupLayouts.put(ITEM_VIEW_TYPE_DEFAULT, groupLayout);
        childLayouts.put(ITEM_VIEW_TYPE_DEFAULT, childLayout);
    }

    public BaseExpandableAdapter(Context context, List<K> groups, List<List<V>> children, int groupLayout, Map<Integer, Integer> childLayouts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
        groupLayouts.put(ITEM_VIEW_TYPE_DEFAULT, groupLayout);
        this.childLayouts.putAll(childLayouts);
    }

    public BaseExpandableAdapter(Context context, List<K> groups, List<List<V>> children, Map<Integer, Integer> groupLayouts, int childLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
        this.groupLayouts.putAll(groupLayouts);
        childLayouts.put(ITEM_VIEW_TYPE_DEFAULT, childLayout);
    }

    public BaseExpandableAdapter(Context context, List<K> groups, List<List<V>> children, Map<Integer, Integer> groupLayouts, Map<Integer, Integer> childLayouts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
        this.groupLayouts.putAll(groupLayouts);
        this.childLayouts.putAll(childLayouts);
    }

    public void setData(List<K> groups, List<List<V>> children) {
        this.groups = groups;
        this.children = children;
    }

    public List<K> getGroups() {
        return groups;
    }

    public List<List<V>> getChildren() {
        return children;
    }

    /**
     * A null field adopts the passed list itself. Otherwise both lists are appended separately, so
     * each new group needs one child list to keep indexes aligned, e.g. groups [A] plus [B,C]
     * needs children [[a]] plus [[b],[c]].
     */
    public void addData(List<K> groups, List<List<V>> children) {
        if (this.groups == null) this.groups = groups;
        else this.groups.addAll(groups);
        if (this.children == null) this.children = children;
        else this.children.addAll(children);
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Tolerates a null or shorter children list: with 3 groups but 2 child lists, group 2
        // reports 0 children.
        return children != null && children.size() > groupPosition ? children.get(groupPosition).size() : 0;
    }

    @Override
    public K getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public V getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is looked up by row type, so getGroupType must return a key present in
            // groupLayouts; a missing key yields null, which fails when unboxed to int.
            convertView = inflater.inflate(groupLayouts.get(getGroupType(groupPosition)), null);
        }
        // Binding runs for fresh and recycled views alike, so bind methods should set every field
        // they touch.
        bindGroupView(groupPosition, isExpanded, convertView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(childLayouts.get(getChildType(groupPosition, childPosition)), null);
        }
        bindChildView(groupPosition, childPosition, isLastChild, convertView);
        return convertView;
    }

    protected abstract void bindGroupView(int groupPosition, boolean isExpanded, View convertView);

    protected abstract void bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView);

    /**
     * Vi is inferred from the assignment target, so callers can write TextView t = findView(v, id)
     * without a cast.
     */
    protected <Vi extends View> Vi findView(View view, int id) {
        return ViewFinder.findView(view, id);
    }

    // 分组view类型总数
    @Override
    public int getGroupTypeCount() {
        // Android expects group types from 0 to this count minus one, so map keys should run
        // 0..n-1: keys {0,1} give count 2 and types 0 or 1.
        return groupLayouts.size();
    }

    /**
     * Key used by the single-layout constructors, and the type every row gets unless the type
     * methods are overridden.
     */
    private final int ITEM_VIEW_TYPE_DEFAULT = 0;

    // 获取分组view类型(默认全0,即只有1种view样式)
    @Override
    public int getGroupType(int groupPosition) {
        return ITEM_VIEW_TYPE_DEFAULT;
    }

    // 子view类型总数
    @Override
    public int getChildTypeCount() {
        return childLayouts.size();
    }

    // 获取子view类型(默认全0,即只有1种view样式)
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return ITEM_VIEW_TYPE_DEFAULT;
    }
}
