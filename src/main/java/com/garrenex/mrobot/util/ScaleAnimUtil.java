/*
 * Plays a one-off "pulse" on a view: it scales up around its centre, then back down to normal
 * size.
 */
package com.garrenex.mrobot.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleAnimUtil {

    /**
     * @param view      要缩放的视图
     * @param animScale 缩放比例
     */
    public static void pulseView(final View view, final float animScale) {
        // Scales from 1 to animScale on both axes around the view's centre (pivot 0.5, 0.5 of
        // itself) over 400 ms; with animScale 1.2 the view grows by a fifth.
        Animation startScaleAnim = new ScaleAnimation(1, animScale, 1, animScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        startScaleAnim.setDuration(400);
        startScaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Started only after the growth ends, this scales back to 1, so one pulse takes
                // about 800 ms.
                Animation endScaleAnim = new ScaleAnimation(animScale, 1, animScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                endScaleAnim.setDuration(400);
                view.startAnimation(endScaleAnim);
            }
        });
        view.startAnimation(startScaleAnim);
    }
}
