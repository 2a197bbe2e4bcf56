/*
 * Builds the knowledge tab with one pager page per top-level knowledge point. On onLoading it asks
 * KnowledgeLearningApi for the top-level list. Each entry of the getTopLevelKnowledge reply
 * becomes a SelfLearnItemFragment in knowledge mode, whose kId argument lets it load its own child
 * points, and the entry names become the tab titles. A failed reply shows the load-failure state.
 */
package com.garrenex.mrobot.ui.selflearn.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.api.KnowledgeLearningApi;
import com.garrenex.mrobot.logic.knowledgeleaning.model.TopLevelKnowledge;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自主学习-知识点页面--一级知识点
 */

public class TopLevelKnowledgeFragment extends TabViewPagerFragment {
    KnowledgeLearningApi knowledgePresenter;

    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        knowledgePresenter = (KnowledgeLearningApi) addTask(new KnowledgeLearningApi(this));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getTopLevelKnowledge:
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<TopLevelKnowledge> result = (InfoResult<TopLevelKnowledge>) msg.obj;
                    List<TopLevelKnowledge.ResultEntity> list = result.getExtraObj().getResult();

                    List<Fragment> fragments = new ArrayList<>();
                    List<String> tabTitles = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        final TopLevelKnowledge.ResultEntity entity = list.get(i);
                        Bundle args = new Bundle();
                        args.putInt(SelfLearnItemFragment.ITEM_TYPE, SelfLearnItemFragment.TYPE_KNOWLEDGE);
                        // The kId argument is what the item fragment sends with its
                        // child-knowledge request.
                        args.putString("kId", entity.getKId());
                        SelfLearnItemFragment fragment = new SelfLearnItemFragment();
                        fragment.setArguments(args);
                        // The index becomes the page's lock level in the item adapter; for
                        // example, the first tab gets 0.
                        fragment.setPosition(i);
                        fragments.add(fragment);
                        tabTitles.add(entity.getKName());
                    }
                    // Titles and fragments are added in the same loop, so tab i is labelled with
                    // the name of the entry that page i loads.
                    setupPages(fragments, tabTitles);
                } else {
                    showLoadFailure();
                }
                break;
            case R.id.onLoading:
                knowledgePresenter.loadTopLevelKnowledge();
                break;
        }
    }


}
