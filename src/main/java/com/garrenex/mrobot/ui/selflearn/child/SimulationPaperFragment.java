/*
 * Builds the simulation-paper tab as a pager with a single page and its tab strip hidden. On
 * onLoading it asks ProfileApi for the exam list with the fixed arguments 0, 100 and 0. The whole
 * getsimulationexamlist reply is handed to one SelfLearnItemFragment in paper mode, which lists
 * the papers itself. A failed reply shows the load-failure state.
 */
package com.garrenex.mrobot.ui.selflearn.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：模拟试卷
 */

public class SimulationPaperFragment extends TabViewPagerFragment {
    ProfileApi presenter;

    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        presenter = (ProfileApi) addTask(new ProfileApi(this));
        // With only one page there is nothing to choose, so the tab strip is hidden; this must run
        // after super.initTitleViews, which looks up tabLayout.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getsimulationexamlist:
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<List<SimulationPaperInfo>> result = (InfoResult<List<SimulationPaperInfo>>) msg.obj;
                    List<SimulationPaperInfo> paperList = result.getExtraObj();
                    // A null list returns early with no page set up.
                    if (paperList == null) return;
                    List<Fragment> fragments = new ArrayList<>();
                    Bundle args = new Bundle();
                    args.putInt(SelfLearnItemFragment.ITEM_TYPE, SelfLearnItemFragment.TYPE_SIMULATION_PAPER);
                    SelfLearnItemFragment fragment = new SelfLearnItemFragment();
                    fragment.setArguments(args);
                    fragment.setPaperList(paperList);
                    fragments.add(fragment);
                    // Null titles are passed because the tab strip is hidden.
                    setupPages(fragments, null);
                } else {
                    showLoadFailure();
                }
                break;
            case R.id.onLoading:
                presenter.getSimulationExamList(0, 100, 0);
                break;
        }
    }
}
