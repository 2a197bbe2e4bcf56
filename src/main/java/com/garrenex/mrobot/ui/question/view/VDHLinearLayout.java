/*
 * Builds a vertical split of a top ScrollView, a drag handle and a bottom ScrollView, where
 * dragging the handle moves space between the two panes. onFinishInflate looks up the three
 * children by id, and onSizeChanged stores the handle height. The ViewDragHelper callback then
 * clamps the handle between minTop and the bottom edge. On each move it shifts the same pixel
 * delta from one pane's layout height to the other.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garrenex.mrobot.highSchoolExamSchool.R;

public class VDHLinearLayout extends LinearLayout {
	ViewDragHelper dragHelper;
	ScrollView topView, bottomView;
	View dragView;
	int dragViewHeight;
	/**
	 * The smallest top position, in pixels, that the handle may be dragged to.
	 */
	final int minTop = 100;

	public VDHLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	public VDHLinearLayout(Context context) {
		super(context);
		initDragHelper();
	}

	public VDHLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragHelper();
	}

	void initDragHelper() {
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View view, int id) {

				// Only the handle can be captured, so touches on the scroll panes are not turned
				// into drags.
				return view == dragView;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				int newTop;
				// With a height of 1000 and a handle of 50, the handle's top stays within 100 to
				// 950.
				if (top > VDHLinearLayout.this.getHeight() - dragViewHeight) {
					newTop = VDHLinearLayout.this.getHeight() - dragViewHeight;
				} else if (top < minTop) {
					newTop = minTop;
				} else {
					newTop = top;
				}
				return newTop;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				// A nonzero vertical range lets the helper treat vertical movement as a drag.
				return VDHLinearLayout.this.getMeasuredHeight()
						- child.getMeasuredHeight();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left,
					int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);

				LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomView
						.getLayoutParams();
				// The change is applied as a delta, so the two heights always change by opposite
				// amounts. Dragging up 20 px (dy = -20) adds 20 to the bottom pane and removes 20
				// from the top pane.
				bottomLayoutParams.height += dy * -1;
				bottomView.setLayoutParams(bottomLayoutParams);

				LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topView
						.getLayoutParams();
				topLayoutParams.height += dy;
				topView.setLayoutParams(topLayoutParams);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception is handed to the helper, so child scrolling works until a drag on the
		// handle starts.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this layout so the helper can
		// follow it.
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain these three ids, and the two panes must be ScrollViews
		// for these casts.
		topView = (ScrollView) findViewById(R.id.topView);
		dragView = findViewById(R.id.dragView);
		bottomView = (ScrollView) findViewById(R.id.bottomView);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The measured handle height is cached here for the bottom bound in
		// clampViewPositionVertical.
		dragViewHeight = dragView.getMeasuredHeight();
	}
}
