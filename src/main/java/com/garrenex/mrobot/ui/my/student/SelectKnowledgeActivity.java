/*
 * Lets the user drill down from a top-level knowledge list through up to three nested child levels
 * to pick one knowledge point. It then either starts a challenge for a student or opens task
 * publishing for a class. Child lists arrive as R.id.getChildLevelKnowledge messages tagged with
 * their level. onMessage renders them and records them in knowledgeState, keyed by the selected
 * top item's id, so reopening that item or stepping back with the header icon restores its level,
 * highlights and lists without a new request. The confirm button is made visible only in
 * onSelected, after a third-level pick.
 */
package com.garrenex.mrobot.ui.my.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.knowledgeleaning.api.KnowledgeLearningApi;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ChildLevelKnowledge;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ItemClickInfo;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ItemInfo;
import com.garrenex.mrobot.logic.knowledgeleaning.model.KnowLedge;
import com.garrenex.mrobot.logic.knowledgeleaning.model.KnowlodgeState;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ResultEntityChild;
import com.garrenex.mrobot.logic.knowledgeleaning.model.TopLevelKnowledge;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.student.model.SelectInfo;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.student.adapter.KnowledgeListAdapter;
import com.garrenex.mrobot.ui.my.student.listener.KnowledgeSelectListener;
import com.garrenex.mrobot.ui.my.teacher.ToPublishTaskActivity;
import com.garrenex.mrobot.ui.myclass.adapter.KnowledgeChildAdapter;
import com.garrenex.mrobot.ui.myclass.adapter.KnowledgeTopAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择知识点界面,包括该知识点相关的布置作业和布置闯关
 */
public class SelectKnowledgeActivity extends BaseActivity implements OnTaskClickListener, KnowledgeSelectListener {
    /**
     * Read from the "chaType" extra, 0 when absent.
     */
    private int challengeType;//闯关类型
    /**
     * Read from the "TaskFrom" extra in onViewsReady; when the extra is absent it is 0, so the
     * confirm button starts a challenge.
     */
    private int taskFrom;//任务来源 0：开始闯关, 其他：布置任务
    /**
     * Launch extras: studentName and studentId are used only when starting a challenge, and
     * classId only when publishing a task.
     */
    private String studentName;
    private String classId;
    private String studentId;
    /**
     * Id and name of the third-level point picked in onSelected; null until a pick, and the
     * confirm paths pass them on as task content and task name.
     */
    private String knowledgeId;
    private String knowledgeName;
    /**
     * The request helpers are created in onViewsReady and detached together in onDestroy.
     */
    private ProfileApi myLogic;
    private UserInfo userInfo;
    private KnowledgeLearningApi knowledgeLogic;
    private StudentClassService studentLogic;

    //选中的知识点
    private String selectedKnowledgeId;
    private ResultEntityChild selectedEntity;

    /**
     * Index into topItems of the top item tapped last; -1 until the first tap, and the handlers
     * find that item's saved state through topItems.get(selectedIndex).getKId().
     */
    private int selectedIndex = -1;
    /**
     * Replaced by the server's list when R.id.getTopLevelKnowledge succeeds; keeps its previous
     * contents if that reply carries no list.
     */
    private List<TopLevelKnowledge.ResultEntity> topItems = new ArrayList<TopLevelKnowledge.ResultEntity>();

    //收缩还是展开
    private boolean collapsed = true;
    /**
     * Created only when the top-level reply arrives; the back button and top-item taps call it, so
     * they follow that reply.
     */
    private KnowledgeTopAdapter topAdapter;
    /**
     * childAdapter shows levels 1 and 2 in childList; thirdAdapter shows level 3 in thirdList and
     * is rebuilt each time a level-3 list is shown.
     */
    private KnowledgeChildAdapter childAdapter;
    private KnowledgeListAdapter thirdAdapter;
    /**
     * Header row above the child lists: hidden at level 1, and at levels 2 and 3 it shows the name
     * of the parent point whose children are listed.
     */
    @ViewId(value = R.id.ll_title_txt_child)
    private LinearLayout titleChildLayout;
    @ViewId(value = R.id.title_txt_child)
    private TextView titleChildText;
    /**
     * Set to the divider drawable at levels 2 and 3 and to transparent at level 1.
     */
    @ViewId(value = R.id.msline)
    private ImageView msLine;
    /**
     * Tapping it steps the current top item back one level; its listener is set in onViewsReady.
     */
    @ViewId(value = R.id.iv_title_txt_child)
    private ImageView titleChildIcon;
    /**
     * Top item expanded most recently; together with collapsed it decides whether a top-item tap
     * rebuilds the right-hand panel.
     */
    private int lastIndex = -1;
    /**
     * Navigation state per top item, looked up by that item's id: current level (1 to 3), the list
     * saved for each level, and the ids, names and row positions picked on the way down.
     */
    private KnowlodgeState knowledgeState = new KnowlodgeState();
    /**
     * Child lists keyed by the id of the point whose children they are, so tapping the same point
     * again renders without a request.
     */
    private KnowLedge knowledgeCache = new KnowLedge();//缓存
    /**
     * Only one of childList and thirdList is visible at a time: childList for levels 1 and 2,
     * thirdList for level 3, where the final point is picked.
     */
    @ViewId(value = R.id.listview_child_third)
    private ListView thirdList;
    @ViewId(value = R.id.listview_top)
    private ListView topList;
    @ViewId(value = R.id.listview_child)
    private ListView childList;
    /**
     * Right-hand panel holding the child lists; shown while a top item is expanded and hidden when
     * the back button collapses it.
     */
    @ViewId(value = R.id.ll_knowledge_right)
    private LinearLayout knowledgeRightLayout;

    /**
     * topName is set from the expanded top item; together with chosenName it forms the task name
     * passed to ToPublishTaskActivity.
     */
    String topName;
    String firstName;
    String secondName;
    String chosenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_knowledge);
    }

    /**
     * Reads the launch extras, creates the request helpers and wires the confirm button, the back
     * button and the header icon.
     */
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.knowledge_study), false);
        myLogic = new ProfileApi(this);
        userInfo = AppDroid.getInstance().getUserInfo();
        knowledgeLogic = new KnowledgeLearningApi(this);
        studentLogic = new StudentClassService(this);
        // A fresh state object, so no top item has a saved level until it is expanded.
        knowledgeState = new KnowlodgeState();
        classId = getIntent().getStringExtra("classId");
        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");
        challengeType=getIntent().getIntExtra("chaType",0);
        taskFrom = getIntent().getIntExtra("TaskFrom", 0);

        leftButton.setBackgroundResource(R.drawable.back_bg);
        //右上角按钮
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TaskFrom 0 starts a challenge for the student with the picked point; the reply
                // arrives as R.id.startChallenge, which also closes this loading dialog.
                if (taskFrom == 0) {
                    showLoadingDialog(getString(R.string.now_put_task));
                    studentLogic.startChallenge(userInfo.getuName(), studentName, studentId, 0, knowledgeId, "");
                } else {
                    // For example, topName "A" and chosenName "C" give the task name "A>C".
                    String taskName = topName + ">" + chosenName;
                    ToPublishTaskActivity.launch(SelectKnowledgeActivity.this, classId, "", "", 0, knowledgeId, taskName);
                }
            }
        });
        //点击返回 学习--->学习主界面
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicPlayer.play(SelectKnowledgeActivity.this, R.raw.ui_click_out);

                // While collapsed, back leaves the screen; while a top item is expanded it only
                // collapses the panel, and knowledgeState is kept so re-expanding the item
                // restores the same level.
                if (collapsed) {
                    finish();
                } else {
                    //二级知识点点了回退，继续显示一级知识点
                    collapsed = true;
                    knowledgeRightLayout.setVisibility(View.GONE);//右部分知识点选择隐藏
                    topAdapter.setShowDetail(false);
                    topAdapter.notifyDataSetChanged();
                }
            }
        });
        //点击主标题  切换数据源
        titleChildIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicPlayer.play(SelectKnowledgeActivity.this, R.raw.ui_click_out);
                // Steps back one level using the current top item's saved state; with no state, or
                // at level 1, nothing happens because no case matches.
                ItemInfo itemInfo = knowledgeState.getChildInfo(topItems.get(selectedIndex).getKId());
                if (itemInfo == null) {
                    return;
                }
                switch (itemInfo.getPosition()) {
                    // Level 2 back to level 1: the saved level-1 list is reused with the earlier
                    // pick highlighted at firstPosition; if no list is saved, the top item's
                    // children are requested again.
                    case 2:
                        rightButton.setVisibility(View.INVISIBLE);
                        titleChildLayout.setVisibility(View.GONE);
                        msLine.setImageResource(R.color.transparent);
                        thirdList.setVisibility(View.GONE);
                        childList.setVisibility(View.VISIBLE);
                        ChildLevelKnowledge childLevelKnowledge = itemInfo.getFirstData();
                        if (childLevelKnowledge != null) {
                            int firstPos = itemInfo.getFirstPosition();
                            List<ResultEntityChild> childItems = childLevelKnowledge.getResult();
                            childAdapter = new KnowledgeChildAdapter(SelectKnowledgeActivity.this, childItems,
                                    R.layout.activity_toplevelknowledge_child_listview_item, firstPos, SelectKnowledgeActivity.this);
                            childList.setAdapter(childAdapter);
                        } else {
                            knowledgeLogic.loadChildLevelKnowledge(topItems.get(selectedIndex).getKId(), 1);
                        }
                        // The level changes here at once, even while a reload is pending; the
                        // reply later sets the same level again.
                        itemInfo.setPosition(1);
                        knowledgeState.setChildInfo(topItems.get(selectedIndex).getKId(), itemInfo);
                        break;

                    // Level 3 back to level 2: the header shows the first-level name, and the
                    // saved level-2 list is reused with the second-level pick highlighted; if none
                    // is saved, it is requested again for kIdFirst, but only when both picked ids
                    // are known.
                    case 3:
                        rightButton.setVisibility(View.INVISIBLE);
                        titleChildLayout.setVisibility(View.VISIBLE);
                        msLine.setImageResource(R.drawable.menu_sline);
                        thirdList.setVisibility(View.GONE);
                        childList.setVisibility(View.VISIBLE);
                        titleChildText.setText(itemInfo.getkNameFirst());
                        ChildLevelKnowledge childLevelKnowledge2 = itemInfo.getSecondData();
                        if (childLevelKnowledge2 != null) {
                            int secondPos = itemInfo.getSecondPosition();
                            List<ResultEntityChild> childItems = childLevelKnowledge2.getResult();
                            childAdapter = new KnowledgeChildAdapter(SelectKnowledgeActivity.this, childItems,
                                    R.layout.activity_toplevelknowledge_child_listview_item, secondPos, SelectKnowledgeActivity.this);
                            childList.setAdapter(childAdapter);
                        } else {
                            if (!TextUtils.isEmpty(itemInfo.getkIdSecond()) && !TextUtils.isEmpty(itemInfo.getkIdFirst())) {
                                knowledgeLogic.loadChildLevelKnowledge(itemInfo.getkIdFirst(), 2);
                            }
                        }
                        itemInfo.setPosition(2);
                        knowledgeState.setChildInfo(topItems.get(selectedIndex).getKId(), itemInfo);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachLogics(new RequestController[]{knowledgeLogic, studentLogic, myLogic});
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.getChildLevelKnowledge:
                if (handleResult(message)) {
                    InfoResult infoResult = (InfoResult) message.obj;
                    // extraObj holds the list, and otherObj holds the level it was requested for,
                    // which picks the branch below.
                    ChildLevelKnowledge childLevelKnowledge = (ChildLevelKnowledge) infoResult.getExtraObj();

                    List<ResultEntityChild> childItems = childLevelKnowledge.getResult();
                    Integer level = (Integer) infoResult.getOtherObj();
                    // The reply is filed under whichever top item is selected now, which is why a
                    // change of top item cancels pending requests; the first reply for an item
                    // with no state creates that state.
                    ItemInfo itemInfo = knowledgeState.getChildInfo(topItems.get(selectedIndex).getKId());
                    if (itemInfo == null) {
                        itemInfo = new ItemInfo();
                    }

                    // The shown level comes from the reply, so a pending request moves the item to
                    // its level only when the reply arrives.
                    itemInfo.setPosition(level);
                    switch (level) {
                        // Level 1: a new list with no highlighted row (-1) and no header.
                        case 1:
                            titleChildLayout.setVisibility(View.GONE);
                            msLine.setImageResource(R.color.transparent);
                            childList.setVisibility(View.VISIBLE);
                            thirdList.setVisibility(View.GONE);
                            itemInfo.setFirstData(childLevelKnowledge);
                            childAdapter = new KnowledgeChildAdapter(this, childItems,
                                    R.layout.activity_toplevelknowledge_child_listview_item, -1, this);
                            childList.setAdapter(childAdapter);
                            break;

                        // Level 2: the header shows the first-level point whose children these
                        // are.
                        case 2:
                            titleChildLayout.setVisibility(View.VISIBLE);
                            msLine.setImageResource(R.drawable.menu_sline);
                            thirdList.setVisibility(View.GONE);
                            childList.setVisibility(View.VISIBLE);
                            itemInfo.setSecondData(childLevelKnowledge);
                            titleChildText.setText(itemInfo.getkNameFirst());
                            childAdapter = new KnowledgeChildAdapter(this, childItems,
                                    R.layout.activity_toplevelknowledge_child_listview_item, -1, this);
                            childList.setAdapter(childAdapter);
                            break;

                        // Level 3: switches to thirdList, whose adapter is given this activity as
                        // its listener, so a row pick leads to onSelected.
                        case 3:
                            titleChildLayout.setVisibility(View.VISIBLE);
                            msLine.setImageResource(R.drawable.menu_sline);
                            thirdList.setVisibility(View.VISIBLE);
                            childList.setVisibility(View.GONE);
                            titleChildText.setText(itemInfo.getkNameSecond());
                            itemInfo.setThirdData(childLevelKnowledge);
                            thirdAdapter = new KnowledgeListAdapter(this, childItems,
                                    R.layout.activity_select_knowledge_item, this);
                            thirdList.setAdapter(thirdAdapter);
                            break;
                    }
                    // selectedKnowledgeId is cleared on every top-item tap, so a list requested
                    // right after that tap is not cached; a list fetched after tapping a child is
                    // stored under that child's id. For example, tapping child k7 at level 1
                    // requests its children, the reply is stored under k7, and tapping k7 again
                    // later renders from the cache.
                    if (!TextUtils.isEmpty(selectedKnowledgeId)) {
                        knowledgeCache.setChildLevelKnowledge(selectedKnowledgeId, childLevelKnowledge);
                    }
                    // Writes the state back so that re-expanding the item or stepping back can
                    // reuse these lists.
                    knowledgeState.setChildInfo(topItems.get(selectedIndex).getKId(), itemInfo);
                }
                break;
            case R.id.getTopLevelKnowledge:
                //获取一级知识点列表数据
                if (handleResult(message)) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) message.obj;
                    // If the reply holds no list, topItems keeps its previous contents and the
                    // adapter is still rebuilt over them.
                    TopLevelKnowledge topLevelKnowledge = (TopLevelKnowledge) infoResult.getExtraObj();
                    if (topLevelKnowledge != null) {
                        topItems = topLevelKnowledge.getResult();
                    }
                    topAdapter = new KnowledgeTopAdapter(this, topItems, R.layout.activity_toplevelknowledge_listview_item, this);
                    topList.setAdapter(topAdapter);
                } else {
                    showLoadingFailure();
                }
                break;
            case R.id.onLoading:
                // The top-level list is requested only when this message arrives, not from
                // onViewsReady.
                knowledgeLogic.loadTopLevelKnowledge();
                break;

            case R.id.puttask:
                dismissLoading();
                if (handleResult(message)) {
                    // On success the refresh action is broadcast before the screen closes.
                    Intent intent = new Intent("action.refreshFriend.task");
                    intent.setFlags(536903680);
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case R.id.startChallenge:
                dismissLoading();
                if (handleResult(message)) {
                    InfoResult infoResult = (InfoResult) message.obj;
                    // extraObj carries the id of the started challenge, which is passed to
                    // QuestionActivity as theId.
                    String theId = (String) infoResult.getExtraObj();

                    Bundle bundle = new Bundle();
                    // questionIds is sent empty; the picked point goes as taskContent and its name
                    // as taskName.
                    String visibleList="";
                    bundle.putString("questionIds", visibleList);
                    bundle.putString("taskName", knowledgeName);
                    bundle.putInt("questionType", 0);
                    bundle.putString("taskContent", knowledgeId);
                    bundle.putString("theId", theId);
                    bundle.putInt("examFromType", 2);
                    QuestionActivity.start(this, QuestionActivity.ACTION_FROM_3, bundle);
                    // Finishing here means that going back from QuestionActivity does not return
                    // to this picker.
                    finish();
                }
                break;
        }


    }

    @Override
    public void onTaskClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.rl_top:
                // Every top-item tap hides confirm and clears the child pick, even a repeat tap on
                // the open item; knowledgeId keeps its old value, but it can't be confirmed until
                // a new third-level pick.
                rightButton.setVisibility(View.INVISIBLE);
                MusicPlayer.play(SelectKnowledgeActivity.this, R.raw.ui_on);
                selectedKnowledgeId = null;
                selectedIndex = (Integer) data;
                String topId = topItems.get(selectedIndex).getKId();
                // The panel is rebuilt only when a different item is tapped or the panel was
                // collapsed; tapping the open item again changes nothing more.
                if (lastIndex != selectedIndex || collapsed) {
                    // A level list still on its way belongs to the item shown before and its reply
                    // would land on this one, so it is cancelled; that item, reopened, shows what
                    // it holds and fetches what it lacks.
                    knowledgeLogic.cancelAll();
                    topName=topItems.get(selectedIndex).getKName();
                    knowledgeRightLayout.setVisibility(View.VISIBLE);//右部分知识点选择显示
                    leftButton.setVisibility(View.VISIBLE);
                    collapsed = false;
                    topAdapter.setSelectedPosition(selectedIndex);//上面列表改变选中位置
                    topAdapter.notifyDataSetChanged();
                    lastIndex = selectedIndex;

                    topAdapter.setShowDetail(true);//展开按钮
                    topAdapter.notifyDataSetChanged();
                    // No saved state means the item was never expanded: its level-1 children are
                    // requested, and its state is created when the reply arrives.
                    ItemInfo itemInfo = knowledgeState.getChildInfo(topId);
                    if (itemInfo == null) {
                        knowledgeLogic.loadChildLevelKnowledge(topId, 1);
                    } else {
                        // Otherwise the item reopens at the level it was left at, drawn from the
                        // saved lists where they exist.
                        switch (itemInfo.getPosition()) {
                            case 1:
                                //一级知识点， 竖线，底标显示为空
                                titleChildLayout.setVisibility(View.GONE);
                                msLine.setImageResource(R.color.transparent);
                                thirdList.setVisibility(View.GONE);
                                childList.setVisibility(View.VISIBLE);

                                ChildLevelKnowledge childLevelKnowledge = itemInfo.getFirstData();
                                if (childLevelKnowledge != null) {
                                    int firstPos = itemInfo.getFirstPosition();
                                    List<ResultEntityChild> childItems = childLevelKnowledge.getResult();
                                    childAdapter = new KnowledgeChildAdapter(SelectKnowledgeActivity.this, childItems,
                                            R.layout.activity_toplevelknowledge_child_listview_item, firstPos, this);
                                    childList.setAdapter(childAdapter);
                                } else {
                                    knowledgeLogic.loadChildLevelKnowledge(topId, 1);
                                }

                                break;
                            case 2:
                                //显示底标：一级知识点同时，   竖线也要显示
                                titleChildLayout.setVisibility(View.VISIBLE);
                                msLine.setImageResource(R.drawable.menu_sline);
                                thirdList.setVisibility(View.GONE);
                                childList.setVisibility(View.VISIBLE);

                                titleChildText.setText(itemInfo.getkNameFirst());
                                ChildLevelKnowledge childLevelKnowledge2 = itemInfo.getSecondData();
                                if (childLevelKnowledge2 != null) {
                                    int secondPos = itemInfo.getSecondPosition();
                                    List<ResultEntityChild> childItems1 = childLevelKnowledge2.getResult();
                                    childAdapter = new KnowledgeChildAdapter(SelectKnowledgeActivity.this, childItems1,
                                            R.layout.activity_toplevelknowledge_child_listview_item, secondPos, this);
                                    childList.setAdapter(childAdapter);
                                } else {
                                    // The level-2 list is requested again only when both picked
                                    // ids are known; otherwise the list on screen stays as it was.
                                    if (!TextUtils.isEmpty(itemInfo.getkIdSecond()) && !TextUtils.isEmpty(itemInfo.getkIdFirst())) {
                                        knowledgeLogic.loadChildLevelKnowledge(itemInfo.getkIdFirst(), 2);
                                    }
                                }


                                break;
                            case 3:
                                //同上
                                titleChildLayout.setVisibility(View.VISIBLE);
                                msLine.setImageResource(R.drawable.menu_sline);
                                thirdList.setVisibility(View.VISIBLE);
                                childList.setVisibility(View.GONE);

                                titleChildText.setText(itemInfo.getkNameSecond());

                                ChildLevelKnowledge thirdData = itemInfo.getThirdData();
                                if (thirdData != null) {
                                    List<ResultEntityChild> childItems3 = thirdData.getResult();
                                    thirdAdapter = new KnowledgeListAdapter(this, childItems3,
                                            R.layout.activity_select_knowledge_item, this);
                                    thirdList.setAdapter(thirdAdapter);
                                } else {
                                    // A missing level-3 list is requested for the second-level
                                    // pick.
                                    if (!TextUtils.isEmpty(itemInfo.getkIdSecond())) {
                                        knowledgeLogic.loadChildLevelKnowledge(itemInfo.getkIdSecond(), 3);
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            case R.id.tv_top_txt_child:
                MusicPlayer.play(SelectKnowledgeActivity.this, R.raw.ui_on);
                // Child taps are ignored until the current top item has state, which its first
                // level-1 reply creates.
                if (knowledgeState.getChildInfo(topItems.get(selectedIndex).getKId()) == null) {
                    break;
                }
                ItemClickInfo clickInfo = (ItemClickInfo) data;
                int position = clickInfo.getPosition();
                selectedKnowledgeId = clickInfo.getkId();
                String kName = clickInfo.getkName();
                //改变主标题的文字
                titleChildText.setText(kName);
                ItemInfo itemInfo = knowledgeState.getChildInfo(topItems.get(selectedIndex).getKId());
                // The current level decides what the tapped child is: a first-level pick (case 1)
                // or a second-level pick (case 2); level-3 rows are not handled here.
                switch (itemInfo.getPosition()) {
                    case 1:
                        //1级-->2级知识点-->3级知识点 竖线显示出来，
                        firstName=kName;
                        ChildLevelKnowledge childLevelKnowledge = knowledgeCache.getChildLevelKnowledge(selectedKnowledgeId);
                        itemInfo.setFirstPosition(position);
                        itemInfo.setkIdFirst(selectedKnowledgeId);
                        itemInfo.setkNameFirst(kName);
                        itemInfo.setSecondPosition(-1);
                        // Without a cached list the level stays 1 until the level-2 reply moves it
                        // to 2; with a cached list, level 2 is shown and saved at once.
                        if (childLevelKnowledge == null) {
                            knowledgeLogic.loadChildLevelKnowledge(selectedKnowledgeId, 2);
                        } else {
                            itemInfo.setFirstPosition(position);
                            itemInfo.setkIdFirst(selectedKnowledgeId);
                            itemInfo.setkNameFirst(kName);

                            titleChildLayout.setVisibility(View.VISIBLE);
                            msLine.setImageResource(R.drawable.menu_sline);
                            thirdList.setVisibility(View.GONE);
                            childList.setVisibility(View.VISIBLE);

                            itemInfo.setSecondData(childLevelKnowledge);
                            itemInfo.setSecondPosition(-1);
                            List<ResultEntityChild> childItems = childLevelKnowledge.getResult();
                            childAdapter = new KnowledgeChildAdapter(SelectKnowledgeActivity.this, childItems,
                                    R.layout.activity_toplevelknowledge_child_listview_item, -1, this);
                            childList.setAdapter(childAdapter);
                            itemInfo.setPosition(2);
                            knowledgeState.setChildInfo(topItems.get(selectedIndex).getKId(), itemInfo);
                        }
                        break;
                    case 2://2级知识点-->3级知识点
                        // A second-level pick works the same way: cached children show at once as
                        // level 3, otherwise they are requested for level 3.
                        secondName=kName;
                        ChildLevelKnowledge childLevelKnowledge1 = knowledgeCache.getChildLevelKnowledge(selectedKnowledgeId);
                        itemInfo.setSecondPosition(position);
                        itemInfo.setkIdSecond(selectedKnowledgeId);
                        itemInfo.setkNameSecond(kName);
                        if (childLevelKnowledge1 == null) {
                            knowledgeLogic.loadChildLevelKnowledge(selectedKnowledgeId, 3);
                        } else {
                            itemInfo.setkIdSecond(selectedKnowledgeId);
                            itemInfo.setSecondPosition(position);
                            itemInfo.setkNameSecond(kName);

                            titleChildLayout.setVisibility(View.VISIBLE);
                            msLine.setImageResource(R.drawable.menu_sline);
                            thirdList.setVisibility(View.VISIBLE);
                            childList.setVisibility(View.GONE);

                            itemInfo.setThirdData(childLevelKnowledge1);
                            List<ResultEntityChild> childItems = childLevelKnowledge1.getResult();
                            thirdAdapter = new KnowledgeListAdapter(this, childItems,
                                    R.layout.activity_select_knowledge_item, this);
                            thirdList.setAdapter(thirdAdapter);
                            itemInfo.setPosition(3);
                            knowledgeState.setChildInfo(topItems.get(selectedIndex).getKId(), itemInfo);
                        }


                        break;
                }
                break;
        }
    }

    @Override
    public void onSelected(Object data) {
        SelectInfo selectedInfo = (SelectInfo) data;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.confirm);
        knowledgeId = selectedInfo.getKnowledgeId();
        knowledgeName = selectedInfo.getKnowledgeName();
        thirdAdapter.setSelectedPosition(selectedInfo.getIndex());
        thirdAdapter.notifyDataSetChanged();
        // chosenName feeds the task name built for ToPublishTaskActivity.
        chosenName=knowledgeName;
    }
}
