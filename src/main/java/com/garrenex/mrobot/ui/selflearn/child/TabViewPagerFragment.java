/*
 * Base class for the self-learning tabs: it shows a SmartTabLayout above a ViewPager and lets
 * subclasses fill them. Subclasses call super.initTitleViews first, which looks up both views, and
 * later call setupPages once their data arrives.
 */
package com.garrenex.mrobot.ui.selflearn.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.selflearn.child.adapter.ChildFragmentPagerAdapter;

import java.util.List;

/**
 * 描述：Tab+ViewPager
 */

public class TabViewPagerFragment extends TitleFragment {
    protected SmartTabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Replaced by a new adapter on each setupPages call.
     */
    ChildFragmentPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.layout_smarttablayout_viewpager, this);
    }

    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.st);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
    }


    protected void setupPages(List<Fragment> fragments, List<String> tabTitles) {
        pagerAdapter = new ChildFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of destroying distant ones; for example, five knowledge tabs keep all five fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Runs after setAdapter so the strip is bound to the pager's new adapter.
        tabLayout.setViewPager(viewPager);
    }


}
