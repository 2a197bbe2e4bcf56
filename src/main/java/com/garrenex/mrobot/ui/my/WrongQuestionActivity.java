/*
 * Shows the wrong-question library as an expandable list grouped by month. Data is loaded through
 * ProfileApi, and the results come back as messages handled in onMessage. A full load, started by
 * pull-to-refresh or an onLoading message, replaces all groups and resets the per-group paging.
 * Tapping the last child of a group instead asks for 10 more questions from that month, and the
 * reply is merged into that group. Tapping any other child opens QuestionActivity on that
 * question, with its month timestamp.
 */
package com.garrenex.mrobot.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.ExclusiveExpandListener;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.MonthWrongInfo;
import com.garrenex.mrobot.logic.my.model.WrongQuestion;
import com.garrenex.mrobot.ui.my.adapter.WrongQuestionAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongQuestionActivity extends BaseActivity {

    @ViewId(value = R.id.title_left_btn)
    private Button backButton;
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_right_btn)
    private Button rightButton2;
    @ViewId(value = R.id.wrong_question_listView)
    private PullToRefreshExpandableListView listView;
    private WrongQuestionAdapter adapter;
    private ProfileApi logic;
    private List<List<WrongQuestion>> questionLists;
    private List<MonthWrongInfo> monthInfos;
    /**
     * Group whose last child was tapped most recently. The by-month reply is applied to whatever
     * group this holds when the reply arrives.
     */
    private int clickedGroup;
    /**
     * Handed to the adapter once, when it is created, and not changed in this class.
     */
    private int expandState=0;
    /**
     * Next page to request for each group position. It starts at 0 on the first load tap for that
     * group and goes up by one after each successful reply.
     */
    private Map<Integer, Integer> pageByGroup = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Created here because onDestroy detaches this same instance.
        logic = new ProfileApi(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.back_bg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.wrong_question));
        rightButton2.setVisibility(View.GONE);
        // A pull reloads every month. The pull indicator is stopped when the getWrongLibrary reply
        // arrives, whether it succeeded or not.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                logic.getWrongLibrary();
            }
        });
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The last child position of each group acts as the load-more row. For example, a
                // group with 4 children opens questions at positions 0 to 2, and position 3 starts
                // a month load.
                if (adapter.getChildrenCount(groupPosition) != childPosition + 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("monthTimeStamp", adapter.getGroup(groupPosition).getMonthTimeStamp());
                    bundle.putString("qViewId", adapter.getChild(groupPosition, childPosition).getqId());
                    QuestionActivity.start(WrongQuestionActivity.this, QuestionActivity.ACTION_FROM_4, bundle);
                } else {
                    //根据月份获取题库
                    showLoading(getString(R.string.loading_text), false);
                    clickedGroup = groupPosition;
                    // The first load tap on a group creates its counter at 0, so the first request
                    // asks for page 0.
                    if (pageByGroup.get(clickedGroup) == null) {
                        pageByGroup.put(clickedGroup, 0);
                    }
                    int page = pageByGroup.get(clickedGroup);

                    logic.getWrongLibraryByMonth(adapter.getGroup(groupPosition).getMonthTimeStamp(), page, 10);
                }
                // Returning false means the list view does not treat the click as consumed.
                return false;
            }
        });

        ExclusiveExpandListener listener = new ExclusiveExpandListener(listView.getRefreshableView());
        listView.getRefreshableView().setOnGroupExpandListener(listener);
        listView.getRefreshableView().setOnGroupCollapseListener(listener);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getWrongLibrary:
                // Stopped before the result is checked, so a failed load does not leave the pull
                // indicator spinning.
                listView.onRefreshComplete();
                if (handleResult(msg)) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) msg.obj;
                    monthInfos = (List<MonthWrongInfo>) infoResult.getExtraObj();
                    questionLists = new ArrayList<List<WrongQuestion>>();
                    // Builds one child list per month, in the same order as monthInfos, so group i
                    // and child list i always describe the same month.
                    for (int i = 0; i < monthInfos.size(); i++) {
                        questionLists.add(monthInfos.get(i).getQuestionList());
                    }
                    // Child view type 0 is a question row and type 1 is the button row.
                    Map<Integer, Integer> childLayouts = new HashMap<Integer, Integer>();
                    childLayouts.put(0, R.layout.activity_wrong_question_list_child_item);
                    childLayouts.put(1, R.layout.activity_wrong_question_list_child_btn_item);
                    // The first successful load creates and attaches the adapter. Later loads swap
                    // the data into it instead.
                    if (adapter == null) {
                        adapter = new WrongQuestionAdapter(this, monthInfos, questionLists, R.layout.activity_wrong_question_list_parent_item, childLayouts,expandState);
                        listView.getRefreshableView().setAdapter(adapter);
                    } else {
                        // Page counters are keyed by group position, and after a reload those
                        // positions may belong to different months, so paging starts again from
                        // page 0.
                        pageByGroup.clear();
                        adapter.setData(monthInfos, questionLists);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showLoadingFailure();
                }
                break;
            case R.id.onLoading:
                logic.getWrongLibrary();
                break;
            case R.id.getWrongLibraryByMonth:
                dismissLoading();
                if (handleResult(msg)) {
                    List<WrongQuestion> questionList = (List<WrongQuestion>) ((InfoResult) msg.obj).getExtraObj();
                    int page = pageByGroup.get(clickedGroup);
                    // On a group's first page, any fetched question whose qId matches one already
                    // listed is dropped, so it is not shown twice. The last child is skipped
                    // because it is the button row.
                    if (page == 0) {  //如果是第一次点击
                        for (int i = 0; i < adapter.getChildrenCount(clickedGroup) - 1; i++) {
                            for (int j = 0; j < questionList.size(); j++) {
                                if (adapter.getChildren().get(clickedGroup).get(i).getqId().equals(questionList.get(j).getqId())) {
                                    questionList.remove(j);
                                }

                            }
                        }
                    }
                    // The page counter moves on only inside this success branch, so a failed reply
                    // means the next tap requests the same page again.
                    adapter.getGroup(clickedGroup).getQuestionList().addAll(questionList);
                    adapter.notifyDataSetChanged();
                    pageByGroup.put(clickedGroup, page + 1);

                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the ProfileApi created in onViewsReady from this activity.
        detachLogics(new RequestController[]{logic});
    }
}
