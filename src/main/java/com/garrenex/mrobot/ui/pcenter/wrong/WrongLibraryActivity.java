/*
 * Hosts the wrong-question library as three swipeable tabs: wrong questions, knowledge points and
 * wrong words. onViewsReady sets up the title bar, then builds the fragments and their tab titles
 * in matching order. setupTabs then binds them to the ViewPager and the SmartTabLayout. The
 * selected tab index is kept in currentPage.
 */
package com.garrenex.mrobot.ui.pcenter.wrong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongKnowledgeFragment;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongQuestionFragment;
import com.garrenex.mrobot.ui.pcenter.wrong.fragment.WrongWordFragment;
import com.garrenex.mrobot.ui.selflearn.child.adapter.ChildFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WrongLibraryActivity extends BaseActivity {

    @ViewId(value = R.id.vp)
    ViewPager viewPager;

    @ViewId(value = R.id.st)
    SmartTabLayout tabLayout;

    ChildFragmentPagerAdapter pagerAdapter;

    /**
     * Index of the tab the user last selected; stays 0 until a page change is reported.
     */
    public int currentPage;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_library);
    }

    @Override protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.wrong_question, false);
        titleLayout.setBackgroundResource(R.drawable.nav_1);
        // Three offscreen pages keep every tab's fragment alive while swiping; setupTabs sets the
        // limit again from the fragment count.
        viewPager.setOffscreenPageLimit(3);

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new WrongQuestionFragment());
        fragmentList.add(new WrongKnowledgeFragment());
        fragmentList.add(new WrongWordFragment());

        // Titles are matched to fragments by index, so both lists must keep the same order and
        // length.
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.pcenter_wrong_question));
        titles.add(getString(R.string.knowledge_point));
        titles.add(getString(R.string.pcenter_wrong_word));

        setupTabs(fragmentList, titles);
    }

    @OnClick(ids = {R.id.ll_left, R.id.title_left_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
            case R.id.title_left_btn:
                WrongLibraryActivity.this.finish();
                break;

        }
    }

    protected void setupTabs(List<Fragment> fragmentList, List<String> titles) {
        pagerAdapter = new ChildFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(pagerAdapter);
        // Sized from the list, so adding a tab still keeps every fragment retained.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setViewPager(viewPager);
        // The listener is set on the tab layout after setViewPager has bound it to the pager; only
        // onPageSelected does any work.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }

            @Override public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }
}
