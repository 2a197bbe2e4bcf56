package com.garrenex.mrobot.ui.question.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 题目翻页动画: the page leaving the screen shrinks a little and fades out, the one coming in
 * grows back to full size.
 */
public class QuestionPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.9f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
		} else {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setAlpha(1 - Math.abs(position) * 0.5f);
		}
	}
}
