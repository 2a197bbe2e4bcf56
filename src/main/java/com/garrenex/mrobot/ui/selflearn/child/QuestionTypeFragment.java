/*
 * Builds the question-type tab with one pager page per top-level question type. On the onLoading
 * message it asks AnalyQuestionsApi for the top-level list. Each entry of the getTopQTypeList
 * reply becomes a SelfLearnItemFragment that is given that entry's child types and its index, and
 * the type names are passed to setupPages as the tab titles. A failed reply shows the load-failure
 * state instead.
 */
package com.garrenex.mrobot.ui.selflearn.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自主学习-题型页面--一级题型
 */

public class QuestionTypeFragment extends TabViewPagerFragment {
    AnalyQuestionsApi presenter;

    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        // The api is registered through addTask with this fragment, whose onMessage receives its
        // replies under message ids such as getTopQTypeList.
        presenter = (AnalyQuestionsApi) addTask(new AnalyQuestionsApi(this));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getTopQTypeList:
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<TopQTypeList> result = (InfoResult<TopQTypeList>) msg.obj;
                    TopQTypeList topQTypeList = result.getExtraObj();
                    // A null payload returns early: loading is already hidden and no pages are set
                    // up.
                    if (topQTypeList == null) return;
                    List<TopQTypeList.ResultEntity> list = topQTypeList.getResult();
                    List<Fragment> fragments = new ArrayList<>();
                    List<String> tabTitles = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TopQTypeList.ResultEntity entity = list.get(i);
                        Bundle args = new Bundle();
                        args.putInt(SelfLearnItemFragment.ITEM_TYPE, SelfLearnItemFragment.TYPE_QUESTION_TYPE);
                        SelfLearnItemFragment fragment = new SelfLearnItemFragment();
                        fragment.setArguments(args);
                        fragment.setTypeEntities(entity.getChildType());
                        // The index i becomes the page's position, which the item fragment passes
                        // to its adapter's setLockLevel; for example, the third type gets 2.
                        fragment.setPosition(i);
                        fragments.add(fragment);
                        tabTitles.add(entity.getTName());
                    }
                    setupPages(fragments, tabTitles);
                } else {
                    showLoadFailure();
                }
                break;
            case R.id.onLoading:
                presenter.loadTopQTypeList();
                break;
        }
    }
}
