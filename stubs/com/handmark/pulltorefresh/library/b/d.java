/*
 * Part of the stand-in for the handmark pull-to-refresh library (no package registry serves it):
 * the base of the loading layouts shown while a list is pulled, under its obfuscated name
 * com.handmark.pulltorefresh.library.b.d, which the first commit's RotateLoadingLayout extends.
 * It shows an image (d_3) beside a label; the subclass animates the image through the hooks:
 * a(Drawable) when the image is set, a(float) while pulling (1.0 = pulled the full height),
 * a() on "pull to refresh", c() on "release to refresh", b() while refreshing and d() on reset.
 */
package com.handmark.pulltorefresh.library.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class d extends FrameLayout {

    /** Interpolator of the image animations. */
    protected static final Interpolator c = new LinearInterpolator();

    /** The loading image. */
    protected final ImageView d_3;

    private final TextView label;
    private final int pullLabel;

    public d(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        pullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? R.string.ptr_pull_up_label : R.string.ptr_pull_down_label;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        d_3 = new ImageView(context);
        int imageSize = dp(context, 24);
        content.addView(d_3, new LinearLayout.LayoutParams(imageSize, imageSize));
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setText(pullLabel);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = dp(context, 8);
        content.addView(label, labelParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Drawable image = attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)
                ? attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable)
                : context.getResources().getDrawable(getDefaultDrawableResId());
        d_3.setImageDrawable(image);
        a(image);
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Called while pulling; scale 1.0 means pulled the full height of the layout. */
    public final void onPull(float scale) {
        a(scale);
    }

    public final void pullToRefresh() {
        label.setText(pullLabel);
        a();
    }

    public final void releaseToRefresh() {
        label.setText(R.string.ptr_release_label);
        c();
    }

    public final void refreshing() {
        label.setText(R.string.ptr_refreshing_label);
        b();
    }

    public final void reset() {
        label.setText(pullLabel);
        d();
    }

    /** The image was set. */
    public abstract void a(Drawable imageDrawable);

    /** Entered "pull to refresh". */
    protected abstract void a();

    /** Pulled by scaleOfLayout times the layout height. */
    protected abstract void a(float scaleOfLayout);

    /** Refreshing started. */
    protected abstract void b();

    /** Entered "release to refresh". */
    protected abstract void c();

    /** Back to rest. */
    protected abstract void d();

    /** The image used when the layout names none (attribute ptrDrawable). */
    protected abstract int getDefaultDrawableResId();
}
