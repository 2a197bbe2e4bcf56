/*
 * Lists simulation exam papers in a pull-to-refresh list, 20 per page, and opens a tapped paper in
 * QuestionActivity. The onLoading message requests page 0, pulling down reloads page 0, and
 * pulling up asks for currentPage + 1. Each pull first records loadType. The getsimulationexamlist
 * reply in onMessage then uses it to replace the items (1) or append them (2), and it changes
 * currentPage only when the reply succeeds.
 */
package com.garrenex.mrobot.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;
import com.garrenex.mrobot.ui.my.adapter.SimulationPaperAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.util.List;

/**
 * 模拟考试
 *
 */
public class SimulationExamActivity extends BaseActivity {

	@ViewId(value = R.id.simulation_list)
	private PullToRefreshListView simulationListView;

	private ProfileApi simulationPresenter;
	/**
	 * Stays 0 until the first pull, so the first onLoading reply only fills the newly created
	 * adapter; 1 means replace and 2 means append.
	 */
	private int loadType;
	/**
	 * Index of the last loaded page. For example, after a refresh it is 0, a pull-up requests page
	 * 1, and the successful reply sets it to 1.
	 */
	private int currentPage;
	private SimulationPaperAdapter simulationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_exam);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        
        simulationPresenter = new ProfileApi(this);
        
        setTitleText(true, getString(R.string.simulation_exam), false);
        
        leftButton.setBackgroundResource(R.drawable.back_bg);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// BOTH enables both pull-down refresh and pull-up loading.
		simulationListView.setMode(PullToRefreshBase.Mode.BOTH);
		simulationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadType = 1;
				simulationPresenter.getSimulationExamListDefault(0, 20);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadType = 2;
				simulationPresenter.getSimulationExamListDefault(currentPage + 1, 20);
			}
		});
		simulationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Clicked positions run one ahead of adapter indices, so 1 is subtracted before
                // reading the item.
                bundle.putString("paperId", simulationAdapter.getItem(position -1).getPaperId());
                bundle.putString("paperName", simulationAdapter.getItem(position -1).getPaperName());
            	// The paper id and name travel in the bundle, and ACTION_FROM_3 is passed as the
            	// action.
            	QuestionActivity.start(SimulationExamActivity.this, QuestionActivity.ACTION_FROM_3, bundle);
			}
		});
	}
    
    @SuppressWarnings("unchecked")
	@Override
    public void onMessage(Message msg) {
    	super.onMessage(msg);
    	switch (msg.what) {
		case R.id.getsimulationexamlist:
			if (handleResult(msg)) {
				hideLoading();
				simulationListView.onRefreshComplete();
				List<SimulationPaperInfo> simulationList = (List<SimulationPaperInfo>) ((InfoResult)msg.obj).getExtraObj();
				// The adapter is built from the first successful reply. If loadType is still 0,
				// neither branch below runs and that first list is what appears.
				if (simulationAdapter == null) {
					simulationAdapter = new SimulationPaperAdapter(this, simulationList, R.layout.activity_simulation_exam_item);
					simulationListView.setAdapter(simulationAdapter);
				}
				if (loadType == 1) {
					// A pull-down resets paging, so the next pull-up requests page 1.
					currentPage = 0;
					simulationAdapter.setItems(simulationList);
					simulationAdapter.notifyDataSetChanged();
				}else if (loadType == 2) {
					// Incremented only here, on a successful append, so a failed pull-up leaves
					// currentPage unchanged and the next pull-up requests the same page.
					currentPage++;
					simulationAdapter.getItems().addAll(simulationList);
					simulationAdapter.notifyDataSetChanged();
				}
			}else {
				showLoadingFailure();
			}
			break;

		case R.id.onLoading:
			// Always requests the first page of 20, and leaves loadType unchanged.
			simulationPresenter.getSimulationExamListDefault(0, 20);
			break;
		default:
			break;
		}
    }
}
