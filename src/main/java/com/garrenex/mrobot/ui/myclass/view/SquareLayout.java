/*
 * Makes a LinearLayout square whose side equals the width it measures to.
 */
package com.garrenex.mrobot.ui.myclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass only fixes the width; for example, if it resolves to 320, the layout
        // becomes 320 by 320.
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Measuring again with both specs exact makes the children measure against the square
        // bounds rather than the original height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
