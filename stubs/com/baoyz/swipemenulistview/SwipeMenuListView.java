/*
 * Stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview), which no package registry
 * serves. The app uses it only as a list (setAdapter) and adds no swipe menus, so a plain ListView
 * subclass takes its place.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
