/*
 * Keeps two ordered lists, one of BaseActivity instances and one of TitleFragment listeners. Each
 * list grows at the end and removes entries by equality. The most recently added activity counts
 * as the top, and finishAll finishes every tracked activity in insertion order before emptying the
 * list.
 */
package com.garrenex.mrobot.framework.ui.support;

import android.app.Activity;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.TitleFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<BaseActivity> activities;
    private List<TitleFragment> listeners;

    public ActivityStack() {
        activities = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void addListener(TitleFragment r) {
        listeners.add(r);
    }

    public void addActivity(BaseActivity r) {
        activities.add(r);
    }

    public void removeListener(TitleFragment r) {
        listeners.remove(r);
    }

    public void removeActivity(BaseActivity r) {
        activities.remove(r);
    }

    /**
     * The activity list is cleared only after the loop, so every activity present when the call
     * starts gets finish called once.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Returns null on an empty list, otherwise the last added activity; after adding A then B,
     * peek gives B.
     */
    public BaseActivity peek() {
        return activities.size() > 0 ? activities.get(activities.size() - 1)
                : null;
    }

}
