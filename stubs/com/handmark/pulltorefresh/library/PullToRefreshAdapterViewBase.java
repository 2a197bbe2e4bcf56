/*
 * Part of the stand-in for the handmark pull-to-refresh library (no package registry serves it):
 * the base of the pull-to-refresh lists. It passes the list calls the app makes on the wrapper
 * (adapter, item clicks, empty view) on to the wrapped list, and tells when the list shows its
 * first or last row. The list attributes a layout sets on the wrapper (divider, dividerHeight,
 * groupIndicator) are applied to the wrapped list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The list shows emptyView instead of itself while its adapter is empty; null shows the list. */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** Applies the wrapper's list attributes to the wrapped list. Entries are sorted by attribute id. */
    static void applyListAttributes(ListView list, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.divider, android.R.attr.dividerHeight});
        if (isSet(a, 0)) {
            list.setDivider(getDrawableOrNull(a, 0));
        }
        if (isSet(a, 1)) {
            list.setDividerHeight(a.getDimensionPixelSize(1, 0));
        }
        a.recycle();
        if (list instanceof ExpandableListView) {
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.groupIndicator});
            if (isSet(a, 0)) {
                ((ExpandableListView) list).setGroupIndicator(getDrawableOrNull(a, 0));
            }
            a.recycle();
        }
    }

    /** Whether the layout sets the attribute, "@null" included. */
    private static boolean isSet(TypedArray a, int index) {
        return a.peekValue(index) != null || (Build.VERSION.SDK_INT >= 22 && a.hasValueOrEmpty(index));
    }

    /** The attribute's drawable, or null for "@null". */
    private static Drawable getDrawableOrNull(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value == null || (value.type == TypedValue.TYPE_REFERENCE && value.data == 0)) {
            return null;
        }
        return a.getDrawable(index);
    }
}
