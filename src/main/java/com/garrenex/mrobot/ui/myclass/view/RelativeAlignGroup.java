/*
 * Lays out exactly two children side by side in one row, each centred vertically and packed
 * against either the left or the right edge, depending on the align attribute. The constructor
 * reads align once from the RelativeAlignGroup styleable. Both onMeasure and onLayout switch on
 * that value. onMeasure first measures the child away from the anchored edge against the whole
 * width, then gives the other child whatever width is left. onLayout places both children from
 * their measured sizes and margins, which both passes read through MarginLayoutParams supplied by
 * the two generate methods.
 */
package com.garrenex.mrobot.ui.myclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.mrobot.AppResources;

/**
 * 相对对齐的布局
 *
 */
public class RelativeAlignGroup extends ViewGroup {
    /**
     * Alignment mode: 0 packs the children from the left and 1 packs them from the right. With any
     * other value, neither child is measured or placed.
     */
    private int align;

    public RelativeAlignGroup(final Context context) {
        this(context, null);
    }

    public RelativeAlignGroup(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RelativeAlignGroup(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppResources.styleable.RelativeAlignGroup);
        // Reads the first attribute of the styleable array and falls back to 0, left packing, when
        // it is not set.
        this.align = typedArray.getInt(0, 0);
        // The TypedArray is recycled as soon as the single value has been copied out of it.
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = this.getChildCount();
        // Both passes read children 0 and 1 directly, so any other child count throws during
        // measurement.
        if (count != 2) {
            throw new UnsupportedOperationException(
                    "Exactly, only two directed child views is supported!");
        }
        int maxHeight = 0;
        int totalWidth = 0;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width1 = 0, height1 = 0, width2 = 0, height2 = 0;
        // measure children, first the children define the Wrap content layout
        switch (align) {
            case 0: {
                // view 1
                {
                    // Left packing measures child 1 first, capped only by the full width, so the
                    // trailing child keeps its own size and child 0 has to fit in what remains.
                    final View child = this.getChildAt(1);
                    final MarginLayoutParams p = (MarginLayoutParams) child
                            .getLayoutParams();

                    // calculate measured size
                    this.measureChild(child, MeasureSpec.makeMeasureSpec(
                                    widthSize, MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                    // save width, height
                    width2 = child.getMeasuredWidth();
                    height2 = child.getMeasuredHeight();

                    // expand to child decorator
                    width2 += p.leftMargin + p.rightMargin;
                    height2 += p.topMargin + p.bottomMargin;
                }
                // view 0
                {
                    // Child 0's limit is the width minus child 1's margin box and child 0's own
                    // margins. For example, a width of 300, with child 1 at 80 wide plus 10+10
                    // margins and child 0 margins of 5+5, gives an AT_MOST limit of 300 - 100 - 10
                    // = 190.
                    final View child = this.getChildAt(0);
                    final MarginLayoutParams p = (MarginLayoutParams) child
                            .getLayoutParams();

                    // calculate measured size
                    this.measureChild(child, MeasureSpec.makeMeasureSpec(
                                    widthSize - width2 - p.leftMargin - p.rightMargin,
                                    MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                    // save width, height
                    width1 = child.getMeasuredWidth();
                    height1 = child.getMeasuredHeight();

                    // expand to child decorator
                    width1 += p.leftMargin + p.rightMargin;
                    height1 += p.topMargin + p.bottomMargin;
                }
            }
            break;
            case 1: {
                // view 0
                {
                    // Right packing reverses the order: child 0 is measured first against the full
                    // width, and child 1 gets the remainder, computed the same way as in left
                    // packing.
                    final View child = this.getChildAt(0);
                    final MarginLayoutParams p = (MarginLayoutParams) child
                            .getLayoutParams();

                    // calculate measured size
                    this.measureChild(child, MeasureSpec.makeMeasureSpec(
                                    widthSize, MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                    // save width, height
                    width1 = child.getMeasuredWidth();
                    height1 = child.getMeasuredHeight();

                    // expand to child decorator
                    width1 += p.leftMargin + p.rightMargin;
                    height1 += p.topMargin + p.bottomMargin;
                }
                // view 1
                {
                    final View child = this.getChildAt(1);
                    final MarginLayoutParams p = (MarginLayoutParams) child
                            .getLayoutParams();

                    // calculate measured size
                    this.measureChild(child, MeasureSpec.makeMeasureSpec(
                                    widthSize - width1 - p.leftMargin - p.rightMargin,
                                    MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                    // save width, height
                    width2 = child.getMeasuredWidth();
                    height2 = child.getMeasuredHeight();

                    // expand to child decorator
                    width2 += p.leftMargin + p.rightMargin;
                    height2 += p.topMargin + p.bottomMargin;
                }
            }
            break;
            default:
                break;
        }
        // The saved widths already include margins, so their sum plus horizontal padding is the
        // content width, for example 100 + 150 + 8 + 8 = 266.
        totalWidth += width1;
        totalWidth += width2;
        // include padding
        totalWidth += this.getPaddingLeft() + this.getPaddingRight();
        // The children share one row, so the height is the taller margin box plus vertical
        // padding.
        maxHeight = Math.max(height1, height2);
        // include padding
        maxHeight += this.getPaddingTop() + this.getPaddingBottom();
        // An EXACTLY spec forces the given size; any other mode reports the computed content size
        // instead.
        this.setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : totalWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        // Children inflated from XML get margin-aware params, which the casts in onMeasure and
        // onLayout depend on.
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content margin params, so the casts in both
        // passes still hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each child's top is its top margin plus (measured height - child height with margins) / 2,
     * truncated. Example: the group is 100 high and a child is 40 with 5+5 margins, so
     * top = 5 + (100 - 50) / 2 = 30 and bottom = 70.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        final View child0 = this.getChildAt(0);
        final int width0 = child0.getMeasuredWidth();
        final int height0 = child0.getMeasuredHeight();
        final MarginLayoutParams p0 = (MarginLayoutParams) child0.getLayoutParams();
        // Margin-box sizes are used both to offset the neighbouring child and to centre each child
        // vertically.
        final int total0_width = p0.leftMargin + p0.rightMargin + width0;
        final int total0_height = p0.topMargin + height0 + p0.bottomMargin;

        final View child1 = this.getChildAt(1);
        final int width1 = child1.getMeasuredWidth();
        final int height1 = child1.getMeasuredHeight();
        final MarginLayoutParams p1 = (MarginLayoutParams) child1.getLayoutParams();
        final int total1_width = p1.leftMargin + width1 + p1.rightMargin;
        final int total1_height = p1.topMargin + height1 + p1.bottomMargin;
        switch (align) {
            case 0:
                // alignment to middle
                child0.layout(p0.leftMargin + this.getPaddingLeft(),
                        p0.topMargin + (int) ((this.getMeasuredHeight() - total0_height) / 2f),
                        p0.leftMargin + this.getPaddingLeft() + width0,
                        p0.topMargin + (int) ((this.getMeasuredHeight() - total0_height) / 2f)
                                + height0);
                // Child 1 starts right after child 0's margin box. With left padding 8, child 0 at
                // 50 wide with 4+4 margins and a child 1 left margin of 6, its left edge is 6 + 58
                // + 8 = 72.
                child1.layout(p1.leftMargin + total0_width + this.getPaddingLeft(),
                        p1.topMargin + (int) ((this.getMeasuredHeight() - total1_height) / 2f),
                        p1.leftMargin + total0_width + this.getPaddingLeft() + width1,
                        p1.topMargin + (int) ((this.getMeasuredHeight() - total1_height) / 2f)
                                + height1);
                break;
            // Right-aligned: child 1's margin box is placed flush against the right padding first,
            // then child 0's margin box ends where child 1's margin box begins.
            case 1:
                // Example: with a measured width of 300, right padding 8, and child 1 at 60 wide
                // with a right margin of 4, child 1 spans from 228 to 288.
                child1.layout(this.getMeasuredWidth() - this.getPaddingRight()
                                - p1.rightMargin - width1,
                        p1.topMargin + (int) ((this.getMeasuredHeight() - total1_height) / 2f),
                        this.getMeasuredWidth() - this.getPaddingRight() - p1.rightMargin,
                        p1.topMargin + (int) ((this.getMeasuredHeight() - total1_height) / 2f)
                                + height1);
                child0.layout(this.getMeasuredWidth() - this.getPaddingRight()
                                - total1_width - p0.rightMargin - width0,
                        p0.topMargin + (int) ((this.getMeasuredHeight() - total0_height) / 2f),
                        this.getMeasuredWidth() - this.getPaddingRight()
                                - total1_width - p0.rightMargin,
                        height0 + p0.topMargin
                                + (int) ((this.getMeasuredHeight() - total0_height) / 2f));
                break;
            default:
                break;
        }
    }
}
