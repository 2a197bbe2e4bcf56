/*
 * Caches child-view lookups for each parent in a SparseArray stored as that parent's tag, so
 * repeated calls for the same id skip findViewById.
 */
package com.garrenex.mrobot.framework.ui.support;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // The parent's tag must be unset or this cache, because any other tag object makes this
        // cast throw.
        SparseArray<View> views = (SparseArray<View>) parent.getTag();
        if (views == null) {
            views = new SparseArray<>();
            parent.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
