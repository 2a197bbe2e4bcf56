/*
 * Callback through which a tapped task reports its view and data; LearningTaskFragment implements
 * it.
 */
package com.garrenex.mrobot.ui.learningplanNew;

import android.view.View;

public interface OnTaskClickListener {
    public void onTaskClick(View v, Object data);
}
