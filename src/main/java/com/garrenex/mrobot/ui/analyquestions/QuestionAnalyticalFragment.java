/*
 * Shows question types as a two-level expandable list inside a pull-to-refresh wrapper.
 * initTitleViews creates analyLogic and registers one ExclusiveExpandListener for both group
 * expand and collapse events. The loading message triggers loadTopQTypeList. The result becomes
 * parent groups plus a parallel list of child lists, and the first group is expanded. Tapping a
 * child opens TypeQuestionActivity with the type's id and name and the class id given through
 * setClassId.
 */
package com.garrenex.mrobot.ui.analyquestions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.ExclusiveExpandListener;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;
import com.garrenex.mrobot.ui.analyquestions.adapter.TopQuestionAdapter;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.teacher.TypeQuestionActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnalyticalFragment extends TitleFragment implements OnTaskClickListener {
    @ViewId(value = R.id.question_analytical)
    private PullToRefreshExpandableListView questionListView;
    private TopQuestionAdapter topAdapter;
    private AnalyQuestionsApi analyLogic;
    /**
     * Stays null unless setClassId is called first, and is passed on unchanged as the "classId"
     * extra.
     */
    private String classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_question_analytical, this);
    }

    /**
     * 设置课程ID（班级ID号）
     */
    public void setClassId(String classIdut) {
        classId = classIdut;
    }

    @Override
    protected void initTitleViews(View titleView) {
        super.initTitleViews(titleView);

        setTitleStyle(true, getString(R.string.question_analytical), false);
        analyLogic = new AnalyQuestionsApi(this);
        // getRefreshableView() returns the ExpandableListView wrapped by the pull-to-refresh view;
        // the listeners and the adapter are attached to that inner list.
        final ExclusiveExpandListener listener = new ExclusiveExpandListener(questionListView.getRefreshableView());
        questionListView.getRefreshableView().setOnGroupExpandListener(listener);
        questionListView.getRefreshableView().setOnGroupCollapseListener(listener);
    }

    @OnClick(ids = {R.id.title_left_btn})
    public void onBackClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onMessage(Message m) {
        super.onMessage(m);
        switch (m.what) {
            case R.id.onLoading:
                analyLogic.loadTopQTypeList();
                break;
            case R.id.getTopQTypeList:
                // A failed result shows the load-failure view and leaves any earlier adapter in
                // place.
                if (handleMessage(m)) {
                    hideLoading();
                    TopQTypeList topQTypeList = (TopQTypeList) ((InfoResult) m.obj).getExtraObj();

                    if (null != topQTypeList) {
                        List<TopQTypeList.ResultEntity> resultList = topQTypeList.getResult();

                        if (null != resultList) {
                            // Entry i holds the children of group i. A null child list becomes an
                            // empty list, so every group has an entry: for three groups whose
                            // second has no children, the list is [children0, [], children2].
                            List<List<TopQTypeList.ResultEntity.ChildTypeEntity>> list = new ArrayList<>();
                            for (int i = 0; i < resultList.size(); i++) {
                                List<TopQTypeList.ResultEntity.ChildTypeEntity> childTypeEntityList = resultList.get(i).getChildType();
                                if (null == childTypeEntityList) {
                                    childTypeEntityList = new ArrayList<>();
                                }
                                list.add(childTypeEntityList);
                            }
                            topAdapter = new TopQuestionAdapter(getActivity(), resultList, list, R.layout.fragment_question_top_parent_item, R.layout.fragment_question_top_parent_item_child, this);
                            questionListView.getRefreshableView().setAdapter(topAdapter);
                        }
                    }
                    // Expands the first group only when at least one group exists, since
                    // expandGroup(0) on an empty list has no group to open.
                    if (null != topQTypeList && null != topQTypeList.getResult() && topQTypeList.getResult().size() > 0) {
                        questionListView.getRefreshableView().expandGroup(0);
                    }
                } else {
                    showLoadFailure();
                }
                break;
        }
    }

    @Override
    public void onTaskClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.rl_analy_question:
                // The adapter reports child-row taps with the row's ChildTypeEntity as the object.
                TopQTypeList.ResultEntity.ChildTypeEntity typeEntity = (TopQTypeList.ResultEntity.ChildTypeEntity) object;
                Intent intent = new Intent(getActivity(), TypeQuestionActivity.class);
                intent.putExtra("tId", typeEntity.getTId());
                intent.putExtra("titleName", typeEntity.getTName());
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
        }
    }

}
