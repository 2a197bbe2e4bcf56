/*
 * Lets one list row at a time be swiped left so its first child (the content) slides over and
 * uncovers its second child (the menu), snapping fully open or shut on release. A touch-down picks
 * the row under the finger and caches that row's content layout params, which the move and up
 * handlers then reuse; a null contentParams means the touch landed on no row. A new touch-down
 * first closes the row left open by the previous gesture.
 */
package com.garrenex.mrobot.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HorizontalSwipeListView extends ListView {
	private int downX;
	private int downY;
	/**
	 * Width of the touched row's second child, read from its layout params at touch-down; it caps
	 * how far the content may slide.
	 */
	private int menuWidth;
	private LinearLayout.LayoutParams contentParams;
	private boolean isOpen;
	private ViewGroup currentItemView;
	private int screenWidth;

	public HorizontalSwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleActionDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				return handleActionMove(event);
			case MotionEvent.ACTION_UP:
				handleActionUp();
				break;
		}
		return super.onTouchEvent(event);
	}

	private void handleActionDown(MotionEvent event) {
		if (isOpen)
			closeItem();
		downX = (int) event.getX();
		downY = (int) event.getY();

		// pointToPosition gives an adapter position, and subtracting the first visible position
		// turns it into a child index: position 12 with position 10 at the top gives child 2. A
		// miss yields -1, getChildAt returns null for it, and the else branch clears
		// contentParams.
		int downPos = pointToPosition(downX, downY);
		int firstVisiblePos = getFirstVisiblePosition();
		currentItemView = (ViewGroup) getChildAt(downPos - firstVisiblePos);
		if (currentItemView != null) {
			menuWidth = currentItemView.getChildAt(1).getLayoutParams().width;
			contentParams = (LinearLayout.LayoutParams) currentItemView.getChildAt(0).getLayoutParams();
			contentParams.width = screenWidth; // content spans the full screen width
			currentItemView.getChildAt(0).setLayoutParams(contentParams);
		} else {
			contentParams = null;
		}
	}

	private boolean handleActionMove(MotionEvent event) {
		if (contentParams == null) {
			return super.onTouchEvent(event);
		}
		int nowX = (int) event.getX();
		int nowY = (int) event.getY();
		int diffX = nowX - downX;
		int diffY = nowY - downY;
		// Only a mostly horizontal drag is handled here and consumed; a mostly vertical one goes
		// to ListView for normal scrolling.
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (nowX < downX) {
				// Content moves at half the finger's speed and stops at the menu width: with
				// menuWidth 150, a 200px drag gives -100 and a 400px drag gives -200, clamped to
				// -150. Rightward drags are consumed but move nothing.
				diffX = diffX / 2;
				if (-diffX >= menuWidth) {
					diffX = -menuWidth;
				}
				contentParams.leftMargin = diffX;
				currentItemView.getChildAt(0).setLayoutParams(contentParams);
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private void handleActionUp() {
		if (contentParams == null) {
			return;
		}
		// Snaps open once the content is pulled at least half the menu width (integer division):
		// with menuWidth 150, a margin of -80 opens, since 80 >= 75, while -70 closes.
		if (-contentParams.leftMargin >= menuWidth / 2) {
			contentParams.leftMargin = -menuWidth;
			isOpen = true;
		} else {
			closeItem();
		}
		currentItemView.getChildAt(0).setLayoutParams(contentParams);
	}

	/**
	 * Reuses the view and params cached at the last touch-down on a row, so it needs such a touch
	 * to have happened first.
	 */
	public void closeItem() {
		contentParams.leftMargin = 0;
		currentItemView.getChildAt(0).setLayoutParams(contentParams);
		isOpen = false;
	}

	public boolean isClosed() {
		return !isOpen;
	}

}
