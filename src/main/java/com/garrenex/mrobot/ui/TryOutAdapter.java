/*
 * Shows each TryOutInfo as a row displaying only its account name in R.id.try_out_login_account;
 * TryOutActivity reads the password and mobile from the same items by position when a row is
 * clicked.
 */
package com.garrenex.mrobot.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.TryOutInfo;

import java.util.List;

public class TryOutAdapter extends
		com.garrenex.mrobot.framework.ui.BaseListAdapter<TryOutInfo> {
	
	public TryOutAdapter(Context context, List<TryOutInfo> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(final int position, final View view) {
		TextView name = (TextView) findView(view, R.id.try_out_login_account);
		name.setText(getItem(position).getAccount());
	}

}
