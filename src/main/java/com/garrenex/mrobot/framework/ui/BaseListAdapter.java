/*
 * Base adapter for list views. It holds a list of items and a map from view type to layout
 * resource. getView inflates the layout for an item's type only when no recycled view is offered,
 * then hands the view to bindView. With the single-layout constructor every item is type 0.
 * Multi-layout subclasses override getItemViewType to return keys of the map they passed.
 */
package com.garrenex.mrobot.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrenex.mrobot.framework.ui.support.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected Context context;
	protected List<T> items;

	/**
	 * getViewTypeCount returns this map's size, and Android expects types from 0 to count-1. So
	 * keys should run 0..n-1; for example, {0: a, 1: b} gives two types.
	 */
	private Map<Integer, Integer> viewTypeLayouts = new HashMap<Integer, Integer>();
	private final int baseViewType = 0;

	public BaseListAdapter(Context context, List<T> items, int layout) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// The single layout is stored under type 0, the value getItemViewType returns by default.
		viewTypeLayouts.put(baseViewType, layout);
	}

	public BaseListAdapter(Context context, List<T> items,
			Map<Integer, Integer> viewTypeLayouts) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.viewTypeLayouts.putAll(viewTypeLayouts);
	}

	/**
	 * Only swaps the list, so callers need notifyDataSetChanged for the view to refresh.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int vt = getItemViewType(position);
			// A type missing from the map makes get return null, and unboxing it then throws.
			// Inflating with a null parent drops the root layout's params.
			convertView = inflater.inflate(viewTypeLayouts.get(vt), null);
		}
		// bindView runs for fresh and recycled views alike, so it must reset every field it sets.
		bindView(position, convertView);
		return convertView;
	}

	protected abstract void bindView(int position, View convertView);

	protected <V extends View> V findView(View root, int id) {
		return ViewFinder.findView(root, id);
	}

	@Override
	public int getItemViewType(int position) {
		return baseViewType;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeLayouts.size();
	}
}
