/*
 * Pages a ViewPager through the weeks of a learning plan. Each LearningProgress in weekList
 * becomes one LearningTaskFragment, built from its week id and page index. Each page is titled
 * with its 1-based page number.
 */
package com.garrenex.mrobot.ui.learningplanNew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;
import com.garrenex.mrobot.ui.learningplanNew.LearningTaskFragment;

import java.util.List;

public class LearningPlanPagerAdapter extends FragmentStatePagerAdapter {
	private List<LearningProgress> weekList;

	public LearningPlanPagerAdapter(FragmentManager fm, List<LearningProgress> weekList) {
		super(fm);
		this.weekList = weekList;
	}

	@Override
	public Fragment getItem(int position) {
		return LearningTaskFragment.newInstanceAtPosition(weekList.get(position).getWeekId(), position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager never asks getItem for a position.
		return (weekList != null) ? weekList.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return String.valueOf(position + 1);
	}

	/**
	 * Reporting POSITION_NONE for every fragment makes the pager drop and rebuild all pages on
	 * notifyDataSetChanged, so a changed weekList is shown afresh.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
