/*
 * Fills a list row for each LearningProgress entry with only its week description, read from the
 * item at that position. No other field is bound and no click handling is attached.
 */
package com.garrenex.mrobot.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;

import java.util.List;

public class LearningProgressAdapter extends BaseListAdapter<LearningProgress> {

	public LearningProgressAdapter(Context context, List<LearningProgress> datas, int resLayoutId) {
		super(context, datas, resLayoutId);
	}

	@Override
	protected void bindView(int position, View view) {
		TextView tvWeek = (TextView) findView(view, R.id.tv_week);
        LearningProgress learningProgress = getItem(position);
        tvWeek.setText(learningProgress.getWeekDesc());
	}

}
