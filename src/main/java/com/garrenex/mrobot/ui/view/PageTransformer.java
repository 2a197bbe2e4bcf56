/*
 * Positions each page by its offset from the current page. The current page and pages to its left
 * keep full size and fade as they leave. Pages to the right are pulled back under the current page
 * and shrunk by their distance.
 */
package com.garrenex.mrobot.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片叠放的翻页效果：当前页正常显示，右侧的页面缩小后叠在它的后面，左滑离开的页面渐隐
 * （需配合 setPageTransformer(true, ...)，让右侧的页面先绘制）
 */
public class PageTransformer implements ViewPager.PageTransformer {
    /**
     * Scale lost per page of distance: one page behind is drawn at 0.94, two pages behind at 0.88.
     */
    private static final float SCALE_STEP = 0.06f;
    /**
     * Fraction of the width left between stacked pages: a page one step behind sits 0.04 of a
     * width to the right of the current page, instead of a full width.
     */
    private static final float OFFSET_RATIO = 0.04f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            // Alpha follows position: at -0.5 it is 0.5, and at -1 or less it is 0.
            page.setAlpha(Math.max(0, 1 + position));
        } else {
            // Clamped at 0 so a far-off page never gets a negative scale.
            float scale = Math.max(0, 1 - SCALE_STEP * position);
            // Pulls the page back under the current one, leaving a small edge visible.
            page.setTranslationX(-page.getWidth() * position + page.getWidth() * OFFSET_RATIO * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Pages three or more places behind are hidden entirely.
            page.setAlpha(position < 3 ? 1 : 0);
        }
    }
}
