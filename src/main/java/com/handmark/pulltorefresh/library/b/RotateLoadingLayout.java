/*
 * Rotates the pull-to-refresh image through a matrix while the user pulls, then spins it with an
 * endless animation. The constructor reads whether to rotate while pulling and switches the image
 * to matrix scaling. a(Drawable) sets the pivot at the drawable's centre, and a(float) turns a
 * pull scale into an angle. b() starts the spin, and d() stops it and resets the matrix to
 * identity.
 */
package com.handmark.pulltorefresh.library.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.k;

/**
 * 下拉刷新
 */

public class RotateLoadingLayout extends d {

	static final int ROTATE_ANIMATION_DURATION = 1200;

	private final boolean rotateDrawableWhilePulling;

	private final Animation rotateAnimation;

	private final Matrix matrix;

	private float pivotX;

	private float pivotY;

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Defaults to true when the attribute is not set.
		rotateDrawableWhilePulling = attrs.getBoolean(k.h.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		d_3.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		d_3.setImageMatrix(matrix);
		
		// Two full turns (0 to 720 degrees) about the view's centre every 1200 ms, restarting
		// endlessly.
		rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(c);
		rotateAnimation.setDuration(ROTATE_ANIMATION_DURATION);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void a(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Half the intrinsic size, rounded: width 25 gives 12.5, rounded to 13.
			pivotX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void a() {
	}
	
	@Override
	protected void a(float scaleOfLayout) {
		float angle;
		// When true the angle grows linearly: scale 0.5 gives 45 degrees. Otherwise it stays 0
		// until scale 0.5, then scale 0.75 gives 90, and from 1.0 it is clamped at 180.
		if (rotateDrawableWhilePulling) {
			angle = scaleOfLayout * 90f;
		} else {
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		matrix.setRotate(angle, pivotX, pivotY);
		d_3.setImageMatrix(matrix);
	}

	@Override
	protected void b() {
		d_3.startAnimation(rotateAnimation);
	}

	@Override
	protected void c() {
	}

	@Override
	protected void d() {
		d_3.clearAnimation();
		// Clears any pull rotation, so the next pull starts from an unrotated image.
		resetMatrix();
	}
	
	private void resetMatrix() {
		if (null != matrix) {
			matrix.reset();
			d_3.setImageMatrix(matrix);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return k.d.default_ptr_rotate;
	}

}
