/*
 * Shows one page of the self-learning pager as an expandable list, in one of three modes read from
 * the ITEM_TYPE argument: knowledge points, question types or simulation papers. initTitleViews
 * reads the mode and sets up only what that mode uses. The onLoading message then fills the list,
 * either from data handed in earlier through setTypeEntities or setPaperList, or by requesting
 * child knowledge from the server. Clicks on child rows arrive through onTaskClick, which either
 * opens an activity directly or starts a request whose reply, handled in onMessage, decides
 * whether to open one. The itemType, selectedType and position fields carry state between these
 * steps, so the arguments and setters must be supplied before the list is filled.
 */
package com.garrenex.mrobot.ui.selflearn.child;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.ExclusiveExpandListener;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.api.AnalyQuestionsApi;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;
import com.garrenex.mrobot.logic.analyquestions.model.TypeQuestionList;
import com.garrenex.mrobot.logic.knowledgeleaning.api.KnowledgeLearningApi;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ChildLevelKnowledge;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ResultEntityChild;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;
import com.garrenex.mrobot.ui.learningplanNew.ActivityKnowLedgeAnalysisV2;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.selflearn.child.adapter.ChildExpandableAdapter;
import com.garrenex.mrobot.ui.selflearn.child.adapter.KnowledgeChildAdapter;
import com.garrenex.mrobot.ui.selflearn.child.adapter.PaperChildAdapter;
import com.garrenex.mrobot.ui.selflearn.child.adapter.TypeChildAdapter;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.QuestionTypeCommonVideoActivity;
import com.garrenex.mrobot.ui.selflearn.child.questiontype.QuestionTypeImportantVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点、题型、模拟试卷
 */

public class SelfLearnItemFragment extends TitleFragment implements OnTaskClickListener {
    /**
     * Bundle key under which the creating fragment stores one of the three TYPE_ values;
     * initTitleViews reads it with getInt, so a missing key yields 0, the knowledge mode.
     */
    public static final String ITEM_TYPE = "Item_Type";
    public static final int TYPE_KNOWLEDGE = 0;//知识点
    public static final int TYPE_QUESTION_TYPE = 1;//题型
    public static final int TYPE_SIMULATION_PAPER = 2;//模拟试卷

    @ViewId(value = R.id.elv_content)
    ExpandableListView listView;
    /**
     * The mode is read once from the arguments; every later switch in click and message handling
     * branches on it, and a mode with no matching case does nothing there.
     */
    private int itemType;

    KnowledgeLearningApi knowledgeLoader;//知识点获取
    /**
     * Set only in knowledge mode, from the kId argument, and sent with the child-knowledge
     * request.
     */
    private String knowledgeId;//一级知识点id
    /**
     * The child type last clicked for training or questions; the later getTypeQuestionList or
     * getskillquestion reply reads its id and name, so it is set before the request starts.
     */
    TopQTypeList.ResultEntity.ChildTypeEntity selectedType;//Types内容
    List<TopQTypeList.ResultEntity.ChildTypeEntity> typeEntities;//Types内容
    /**
     * Created on first load as the adapter subclass for the current mode and reused on later
     * loads, where setData replaces its contents.
     */
    private ChildExpandableAdapter adapter;
    com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi exerciseTrainer;
    AnalyQuestionsApi analysisLoader;
    /**
     * Page index given by the parent fragment; it is passed to the adapter's setLockLevel.
     */
    int position;
    /**
     * Filled only in simulation-paper mode; the group click handler indexes it by group position.
     */
    List<SimulationPaperInfo> paperList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_page_item, this);
    }


    @Override
    protected void initTitleViews(View rootView) {
        super.initTitleViews(rootView);
        // ExclusiveExpandListener is attached to the list in every mode, before the mode-specific
        // setup.
        new ExclusiveExpandListener(listView).attach();
        Bundle args = getArguments();
        itemType = args.getInt(ITEM_TYPE);
        switch (itemType) {
            case TYPE_KNOWLEDGE:
                knowledgeId = args.getString("kId");
                knowledgeLoader = (KnowledgeLearningApi) addTask(new KnowledgeLearningApi(this));
                break;
            case TYPE_QUESTION_TYPE:
                exerciseTrainer = (com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi) addTask(new com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi(this));
                analysisLoader = (AnalyQuestionsApi) addTask(new AnalyQuestionsApi(this));
                break;
            case TYPE_SIMULATION_PAPER:
                // In paper mode the papers are the groups, so group clicks are intercepted: a
                // visible lock icon in the clicked row shows the pay tip; otherwise the paper at
                // that group position opens in QuestionActivity with ACTION_FROM_3.
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        if (v.findViewById(R.id.iv_locked).getVisibility() == View.VISIBLE) {
                            showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
                        } else {
                            Bundle b = new Bundle();
                            b.putString("paperId", paperList.get(groupPosition).getPaperId());
                            b.putString("paperName", paperList.get(groupPosition).getPaperName());
                            b.putInt("taskNum", 2);
                            QuestionActivity.start(getActivity(), QuestionActivity.ACTION_FROM_3, b);
                        }
                        // Returning true consumes the click, so the list does not expand or
                        // collapse the group.
                        return true;
                    }
                });
                break;
        }
    }

    public void setTypeEntities(List<TopQTypeList.ResultEntity.ChildTypeEntity> typeEntities) {
        this.typeEntities = typeEntities;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPaperList(List<SimulationPaperInfo> paperList) {
        this.paperList = paperList;
    }


    @Override
    public void onTaskClick(final View view, Object entity) {
        switch (view.getId()) {
            case R.id.ll_skill:
                if (view.findViewById(R.id.iv_child_locked_left).getVisibility() == View.VISIBLE) {
                    showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
                } else {
                    switch (itemType) {
                        case TYPE_KNOWLEDGE:
                            openChild((ResultEntityChild) entity, 0);
                            break;
                        case TYPE_QUESTION_TYPE:
                            TopQTypeList.ResultEntity.ChildTypeEntity type1 = (TopQTypeList.ResultEntity.ChildTypeEntity) entity;
                            // The skill action opens the type's common video directly, with no
                            // request first.
                            QuestionTypeCommonVideoActivity.start(getActivity(), type1.getTId());
                            break;
                    }
                }
                break;
            case R.id.ll_train:
                if (view.findViewById(R.id.iv_child_locked_middle).getVisibility() == View.VISIBLE) {
                    showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
                } else {
                    switch (itemType) {
                        case TYPE_QUESTION_TYPE:
                            selectedType = (TopQTypeList.ResultEntity.ChildTypeEntity) entity;
                            // The training action opens nothing yet: it shows a loading dialog and
                            // asks for the type's question list, and the getTypeQuestionList reply
                            // decides what to do.
                            showLoadingDialog(getString(R.string.loading_text));
                            analysisLoader.loadTypeQuestionList(selectedType.getTId());
                            break;
                    }
                }
                break;
            case R.id.ll_question:
                if (view.findViewById(R.id.iv_child_locked_right).getVisibility() == View.VISIBLE) {
                    showMessage((CharSequence) getString(R.string.selflearn_for_pay_tip));
                } else {
                    switch (itemType) {
                        case TYPE_KNOWLEDGE:
                            openChild((ResultEntityChild) entity, 1);
                            break;
                        case TYPE_QUESTION_TYPE:
                            selectedType = (TopQTypeList.ResultEntity.ChildTypeEntity) entity;
                            showLoadingDialog(getString(R.string.loading_text));
                            // The question action requests skill questions for the type with the
                            // fixed argument 2; the getskillquestion reply opens them.
                            exerciseTrainer.loadSkillQuestions(selectedType.getTId(), 2);
                            break;
                    }
                }
                break;
        }
    }


    /**
     * position selects the action here, not a list index: 0 opens the knowledge explanation with
     * the point's content, id and name, and 1 opens its questions in QuestionActivity with
     * ACTION_FROM_6.
     */
    void openChild(final ResultEntityChild entity, int position) {
        switch (position) {
            case 0: // 知识点讲解
                String kContent = entity.getKContent();
                String kId = entity.getKId();
                String kName = entity.getKName();
                Bundle intent = new Bundle();
                intent.putString("kContent", kContent);
                intent.putString("kId", kId);
                intent.putString("kName", kName);
                ActivityKnowLedgeAnalysisV2.start(getActivity(), intent);
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("kId", entity.getKId());
                bundle.putString("kName", entity.getKName());
                QuestionActivity.start(getActivity(), QuestionActivity.ACTION_FROM_6, bundle);
                break;
        }
    }


    @Override
    public void onMessage(final Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                // Only knowledge mode goes to the server at this point; the other two modes build
                // the list at once from data set before loading, and they hide the loading state
                // themselves.
                switch (itemType) {
                    case TYPE_KNOWLEDGE:
                        knowledgeLoader.loadChildKnowledge(knowledgeId);
                        break;
                    case TYPE_QUESTION_TYPE:
                        hideLoading();
                        if (adapter == null) {
                            // Question types are passed as the groups with a null child list, and
                            // the page index is passed as the lock level.
                            adapter = new TypeChildAdapter(getActivity(), typeEntities, null, R.layout.item_knowledge_group, R.layout.item_knowledge_child);
                            adapter.setClickListener(this);
                            adapter.setLockLevel(position);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(typeEntities, null);
                        }
                        adapter.notifyDataSetChanged();//刷新
                        expandFirstGroup();
                        break;
                    case TYPE_SIMULATION_PAPER:
                        hideLoading();
                        if (adapter == null) {
                            adapter = new PaperChildAdapter(getActivity(), paperList, null, R.layout.item_knowledge_group, R.layout.item_knowledge_child);
                            adapter.setClickListener(this);
                            adapter.setLockLevel(position);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(paperList, null);
                        }
                        adapter.notifyDataSetChanged();//刷新
                        break;
                }
                break;
            case R.id.childLevelKnowledge:
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<ChildLevelKnowledge> result = (InfoResult<ChildLevelKnowledge>) msg.obj;
                    // Each top-level entry becomes a group and its childlist becomes that group's
                    // children, so the two lists stay index-aligned: childs.get(i) belongs to
                    // groups.get(i).
                    List<ResultEntityChild> list = result.getExtraObj().getResult();
                    List<ResultEntityChild> groups = new ArrayList<>();
                    // The adapter receives a new list holding the reply's entries rather than the
                    // reply's own list object.
                    groups.addAll(list);
                    List<List<ResultEntityChild>> childs = new ArrayList<>();
                    for (ResultEntityChild child : groups) {
                        List<ResultEntityChild> childlist = child.getChildlist();
                        childs.add(childlist);
                    }
                    if (adapter == null) {
                        adapter = new KnowledgeChildAdapter(getActivity(), groups, childs, R.layout.item_knowledge_group, R.layout.item_knowledge_child);
                        adapter.setClickListener(this);
                        adapter.setLockLevel(position);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(groups, childs);
                    }
                    adapter.notifyDataSetChanged();//刷新
                    expandFirstGroup();
                } else {
                    showLoadFailure();
                }
                break;
            case R.id.getTypeQuestionList:
                // The dialog opened in onTaskClick is dismissed before the result is checked, so
                // it also closes on failure.
                dismissDialog();
                if (handleMessage(msg)) {
                    InfoResult<TypeQuestionList> result = (InfoResult<TypeQuestionList>) msg.obj;
                    List<TypeQuestionList.QuestionListEntity> list = result.getExtraObj().getQuestionList();
                    // A null or empty question list shows the nei_rong_weihu message instead of
                    // opening the video, and the break leaves the outer switch early.
                    if (list == null || list.isEmpty()) {
                        showMessage((CharSequence) getString(R.string.nei_rong_weihu));
                        break;
                    }
                    // Uses the selectedType set in onTaskClick before the request, so the opened
                    // screen matches the last clicked type.
                    QuestionTypeImportantVideoActivity.start(getActivity(), selectedType.getTId(), selectedType.getTName());
                }
                break;
            case R.id.getskillquestion:
                dismissDialog();
                if (handleMessage(msg)) {
                    InfoResult<PaperInfo> result = (InfoResult<PaperInfo>) msg.obj;
                    PaperInfo paperInfo = result.getExtraObj();
                    // A missing paper and a paper with no questions are handled alike: the message
                    // is shown and nothing is opened.
                    if (paperInfo == null || paperInfo.getQuestions().size() <= 0) {
                        showMessage((CharSequence) getString(R.string.nei_rong_weihu));
                        break;
                    }
                    // sType 2 and the empty video fields are fixed values; QuestionActivity is
                    // started with ACTION_FROM_0, and the selected type is passed as sId and
                    // sName.
                    Bundle bundle = new Bundle();
                    bundle.putString("sId", selectedType.getTId());
                    bundle.putString("sName", selectedType.getTName());
                    bundle.putInt("sType", 2);
                    bundle.putString("videoId", "");
                    bundle.putString("videoImg", "");
                    bundle.putString("videoUrl", "");
                    QuestionActivity.start(getActivity(), QuestionActivity.ACTION_FROM_0, bundle);
                }
                break;
        }
    }

    /**
     * Expands the first group only when the adapter has at least one group and the list view
     * exists, so an empty result leaves the list collapsed without error.
     */
    public void expandFirstGroup() {
        if (adapter.getGroups() != null && adapter.getGroups().size() > 0 && listView != null) {
            listView.expandGroup(0);
        }
    }
}
