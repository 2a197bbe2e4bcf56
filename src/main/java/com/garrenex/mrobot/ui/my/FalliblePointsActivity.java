/*
 * Shows a pull-to-refresh expandable list of error-prone knowledge points, fetched ten at a time
 * through ProfileApi.getFallibleKnowledgePoints(page, 10). The R.id.onLoading message loads page
 * 0. Pull-down and pull-up set loadMode before requesting, and the R.id.falliblepoints reply uses
 * loadMode to decide what to do with the returned groups. The first reply creates the adapter, a
 * refresh replaces its data, and a pull-up appends to it. Row clicks come back through onTaskClick
 * and open the analysis screen or one of two QuestionActivity modes.
 */
package com.garrenex.mrobot.ui.my;

import android.content.Intent;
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
import com.garrenex.mrobot.logic.my.model.KnowledgeAnalysisInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.adapter.KnowledgeAnalysisAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * function:易错考点
 */
public class FalliblePointsActivity extends BaseActivity implements OnTaskClickListener {
    @ViewId(value = R.id.title_left_btn)
    private Button backBtn;
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_right_btn)
    private Button rightBtn;
    @ViewId(value = R.id.fallible_listView)
    private PullToRefreshExpandableListView pullListView;
    private ProfileApi presenter;
    private KnowledgeAnalysisAdapter adapter;
    /**
     * 0 means the initial load, 1 a pull-down refresh and 2 a pull-up for the next page; the reply
     * handler branches on this value.
     */
    private int loadMode = 0; // 标记是刷新加载还是滑动加载 1：刷新加载 2：滑动加载
    /**
     * This is the index of the last page appended; a pull-up asks for pageIndex + 1, and the index
     * only advances when that reply succeeds.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fallible_points);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter created in onViewsReady is passed to detachLogics when the screen is
        // destroyed.
        detachLogics( new RequestController[]{presenter} );
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        this.presenter = new ProfileApi( this );
        backBtn.setVisibility(View.VISIBLE);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        backBtn.setBackgroundResource(R.drawable.back_bg);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FalliblePointsActivity.this.finish();
            }
        });
        titleText.setText(this.getString(R.string.fallible_points));
        rightBtn.setVisibility(View.GONE);
        pullListView.setOnRefreshListener(onRefreshListener);
        // The same ExclusiveExpandListener instance receives both the expand and the collapse
        // events of the inner list.
        ExclusiveExpandListener exclusiveLis = new ExclusiveExpandListener(pullListView.getRefreshableView());
        pullListView.getRefreshableView().setOnGroupExpandListener(exclusiveLis);
        pullListView.getRefreshableView().setOnGroupCollapseListener(exclusiveLis);
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what){
            case R.id.onLoading:
                // The initial load requests page 0 while loadMode is still 0.
                presenter.getFallibleKnowledgePoints(0,10);
                break;
            case R.id.falliblepoints:
                // The refresh indicator is stopped before the result is checked, so it also stops
                // when the request fails.
                pullListView.onRefreshComplete();
                if (handleResult(message)){
                    hideLoading();
                    InfoResult result = (InfoResult) message.obj;
                    List<KnowledgeAnalysisInfo> list = (List<KnowledgeAnalysisInfo>) result.getExtraObj();
                    // An empty child list is passed every time; only the group data comes from the
                    // reply.
                    List<List<Object>> childList = new ArrayList<>();
                    // Example: the initial load (mode 0) only creates the adapter, and pageIndex
                    // stays 0. A later pull-up requests page 1, appends the groups, and pageIndex
                    // becomes 1. A refresh (mode 1) replaces the data and resets pageIndex to 0.
                    boolean newAdapter = adapter == null;
                    if (newAdapter) {
                        adapter = new KnowledgeAnalysisAdapter(this, list, childList,R.layout.activity_fallible_points_list_item
                                , R.layout.activity_fallible_points_list_child_item);
                        adapter.setListener(this);
                        pullListView.getRefreshableView().setAdapter(adapter);
                    }

                    if (loadMode == 1) {
                        pageIndex = 0;
                        adapter.setData(list, childList);
                        adapter.notifyDataSetChanged();
                    }

                    // The !newAdapter check stops the first page from being added twice when a
                    // pull-up arrives before any adapter exists, because the adapter was just
                    // built with that same list.
                    if (loadMode == 2 && !newAdapter) {
                        ++pageIndex;
                        adapter.getGroups().addAll(list);
                        adapter.getChildren().addAll(childList);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // On failure pageIndex is unchanged, so the next pull-up requests the same
                    // page again.
                    showLoadingFailure();
                }
                break;
        }
    }

    @Override
    public void onTaskClick(View v, Object object) {
        // The adapter passes the clicked group's KnowledgeAnalysisInfo, and the clicked view's id
        // chooses the destination.
        KnowledgeAnalysisInfo item = (KnowledgeAnalysisInfo) object;
        switch (v.getId()){
            case R.id.konwledge_id:
                Intent intent = new Intent(this,FallibleAnalysisActivity.class);
                intent.putExtra( "kId" , item.getkId() );
                intent.putExtra( "kName" , item.getkName() );
                intent.putExtra( "kContent" , item.getkContent() );
                startActivity( intent );
                break;
            case R.id.my_fallible_question:
                // 我的错题
                Bundle bundle1 = new Bundle();
                bundle1.putString("kId",item.getkId());
                // The wrong-questions view opens QuestionActivity in ACTION_FROM_5 mode with only
                // the knowledge id.
                QuestionActivity.start(this,QuestionActivity.ACTION_FROM_5,bundle1);
                break;
            case R.id.teaching_target:
                // 教学目标
                Bundle bundle2 = new Bundle();
                bundle2.putString("kId",item.getkId());
                bundle2.putString("kName",item.getkName());
                // The teaching-target view opens ACTION_FROM_6 mode with both the knowledge id and
                // name.
                QuestionActivity.start(this,QuestionActivity.ACTION_FROM_6,bundle2);
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> onRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ExpandableListView> refreshView) {
                    loadMode = 1;
                    presenter.getFallibleKnowledgePoints(0,10);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ExpandableListView> refreshView) {
                    loadMode = 2;
                    // Before any adapter exists, a pull-up asks for page 0; otherwise it asks for
                    // the page after the last one appended.
                    presenter.getFallibleKnowledgePoints(adapter == null ? 0 : pageIndex +1 ,10);
                }
            };
}
