/*
 * Measures the expandable list so it reports the full height of its content instead of scrolling
 * within a bounded height.
 */
package com.garrenex.mrobot.ui.learningplanNew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 测量时以 AT_MOST 和极大的高度测量，使列表按内容展开全部高度
 */
public class AutoHeightExpandableListView extends ExpandableListView {

    public AutoHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by two keeps the size inside the bits a MeasureSpec reserves for size, so
        // the mode bits are not overwritten; AT_MOST with this huge bound lets the list report its
        // whole content height.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, height);
    }

}
