/*
 * Binds each province name string from a list into the R.id.province_dialog_text view of a row
 * layout chosen by the caller; TryOutActivity uses it for the rows of its province picker dialog.
 */
package com.garrenex.mrobot.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;

import java.util.List;

public class ProvinceAdapter extends
		com.garrenex.mrobot.framework.ui.BaseListAdapter<String> {

	public ProvinceAdapter(Context context, List<String> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(final int position, final View view) {
		TextView name = (TextView) findView(view, R.id.province_dialog_text);
		name.setText(getItem(position));
	}

}
