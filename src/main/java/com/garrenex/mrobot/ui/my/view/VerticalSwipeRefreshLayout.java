/*
 * Keeps SwipeRefreshLayout's vertical pull-to-refresh but stops intercepting a gesture once the
 * finger has moved sideways more than the system touch slop plus 60 pixels, so a horizontally
 * scrolling child keeps that drag.
 */
package com.garrenex.mrobot.ui.my.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private float downX;
	private int touchSlop;
	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float distance = Math.abs(ev.getX() - downX);
				// Only horizontal distance from the down point is measured; vertical movement
				// never enters this check.
				if (distance > touchSlop+60){
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
