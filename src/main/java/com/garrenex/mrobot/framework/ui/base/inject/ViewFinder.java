/*
 * Looks up views by id in the activity it was built with, otherwise under the root view it was
 * given.
 */
package com.garrenex.mrobot.framework.ui.base.inject;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
	private Activity activity;
	private View view;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public ViewFinder(View view) {
		this.view = view;

	}

	public View findView(int id) {
		// A non-null activity takes precedence over the view.
		return activity != null ? activity.findViewById(id) : view
				.findViewById(id);
	}

}
