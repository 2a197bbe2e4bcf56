/*
 * Supplies a ViewPager with one full-size ImageView per drawable id, using each id as the view's
 * background. instantiateItem records each created view in pageViews by position, so destroyItem
 * can remove that same view from the container. Returning POSITION_NONE makes the pager treat
 * every page as changed when the data set is notified, so pages are rebuilt.
 */
package com.garrenex.mrobot.ui;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WelcomePagerAdapter extends PagerAdapter {
	/**
	 * Holds the latest view for each position; a rebuilt position overwrites its entry.
	 */
	private final SparseArray<ImageView> pageViews = new SparseArray<ImageView>();
	private int[] imageResIds;

	public WelcomePagerAdapter(int[] imageResIds) {
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// We create another view and put it in the SparseArray so that the
		// adapter can find it by its index.

		ImageView view = new ImageView(container.getContext());
		view.setBackgroundResource(imageResIds[position]);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pageViews.put(position, view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
