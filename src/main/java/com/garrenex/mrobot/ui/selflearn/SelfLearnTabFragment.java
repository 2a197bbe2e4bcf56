/*
 * Hosts the self-learning screen's three tabs, each backed by a child fragment that is created on
 * first use and placed in the content_fragment container. Tab title clicks, bound through the
 * OnClick annotation, and the first call from initTitleViews all go through switchTab, which
 * builds one child-fragment transaction per call. The first visit to a tab adds its fragment, and
 * later visits show the existing instance; the other two fragments, if they were already created,
 * are hidden, so each child keeps its state across tab switches. The three fragment fields are the
 * only record of which children exist, so they must stay in step with the child fragment manager.
 */
package com.garrenex.mrobot.ui.selflearn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.selflearn.child.QuestionTypeFragment;
import com.garrenex.mrobot.ui.selflearn.child.SimulationPaperFragment;
import com.garrenex.mrobot.ui.selflearn.child.TopLevelKnowledgeFragment;

/**
 * 描述：自主学习
 */

public class SelfLearnTabFragment extends TitleFragment {
    /**
     * Tab title views are injected by id through ViewId; switchTab toggles their enabled state so
     * that the selected tab is the disabled one.
     */
    @ViewId(value = R.id.tv_tab1)
    TextView tabTitle1;
    @ViewId(value = R.id.tv_tab2)
    TextView tabTitle2;
    @ViewId(value = R.id.tv_tab3)
    TextView tabTitle3;

    /**
     * Title strip whose background drawable is swapped to mark the selected tab.
     */
    @ViewId(value = R.id.ll_title)
    View tabTitleLayout;

    /**
     * Null until its tab is first selected; once non-null, the fragment has been added to
     * content_fragment and is afterwards only shown or hidden.
     */
    TopLevelKnowledgeFragment knowledgeFragment;
    QuestionTypeFragment questionTypeFragment;
    SimulationPaperFragment simulationFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_self_learn, this);
    }


    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        // Opens on the second tab, so QuestionTypeFragment is the first child created.
        switchTab(tabTitle2);
    }

    @OnClick(ids = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.content_fragment})
    public void switchTab(View view) {
        // A fresh transaction is begun on every call; an id that matches none of the three cases
        // leaves it uncommitted and changes nothing.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_tab1:
                tabTitle1.setEnabled(false);
                tabTitle2.setEnabled(true);
                tabTitle3.setEnabled(true);
                tabTitleLayout.setBackgroundResource(R.drawable.nav_1);
                // Adding a second instance would stack two fragments in the container, so a
                // non-null field means show rather than add.
                if (knowledgeFragment == null) {
                    knowledgeFragment = new TopLevelKnowledgeFragment();
                    transaction.add(R.id.content_fragment, knowledgeFragment);
                } else {
                    transaction.show(knowledgeFragment);
                }
                // A null fragment was never added, so it needs no hide.
                if (questionTypeFragment != null) {
                    transaction.hide(questionTypeFragment);
                }
                if (simulationFragment != null) {
                    transaction.hide(simulationFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_tab2:
                tabTitle1.setEnabled(true);
                tabTitle2.setEnabled(false);
                tabTitle3.setEnabled(true);
                tabTitleLayout.setBackgroundResource(R.drawable.nav_1);

                if (questionTypeFragment == null) {
                    questionTypeFragment = new QuestionTypeFragment();
                    transaction.add(R.id.content_fragment, questionTypeFragment);
                } else {
                    transaction.show(questionTypeFragment);
                }
                if (knowledgeFragment != null) {
                    transaction.hide(knowledgeFragment);
                }
                if (simulationFragment != null) {
                    transaction.hide(simulationFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_tab3:
                tabTitle1.setEnabled(true);
                tabTitle2.setEnabled(true);
                tabTitle3.setEnabled(false);
                tabTitleLayout.setBackgroundResource(R.drawable.nav_3);
                if (simulationFragment == null) {
                    simulationFragment = new SimulationPaperFragment();
                    transaction.add(R.id.content_fragment, simulationFragment);
                } else {
                    transaction.show(simulationFragment);
                }
                if (questionTypeFragment != null) {
                    transaction.hide(questionTypeFragment);
                }
                if (knowledgeFragment != null) {
                    transaction.hide(knowledgeFragment);
                }
                transaction.commit();
                break;
        }
    }
}
