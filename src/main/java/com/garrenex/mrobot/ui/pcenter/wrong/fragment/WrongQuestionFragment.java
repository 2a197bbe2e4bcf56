/*
 * Lists the learner's wrong questions grouped by month and opens the detail screen for a tapped
 * month. A pull-to-refresh and the onLoading message both call getWrongLibrary. onMessage fills
 * the list from the reply, creating the adapter on the first successful result and replacing its
 * items after that.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.MonthWrongInfo;
import com.garrenex.mrobot.ui.pcenter.wrong.WQuestionDetailActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.adapter.MonthWrongAdapter;

import java.util.List;

public class WrongQuestionFragment extends TitleFragment implements
		AdapterView.OnItemClickListener {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return createView(inflater, container, R.layout.fragment_wquestion,
				this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		presenter = setAppTitle(new ProfileApi(this));

		wrongListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Every pull reloads the whole library, because this list has no paging.
				presenter.getWrongLibrary();
			}
		});
		wrongListView.setOnItemClickListener(this);
	}

	@ViewId(value = R.id.lv_wrong)
	PullToRefreshListView wrongListView;
	private ProfileApi presenter;
	MonthWrongAdapter questionAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the header row the pull-to-refresh list puts at position 0, so the
		// first month row (position 1) maps to item 0.
		MonthWrongInfo wrongInfo = questionAdapter.getItem(position - 1);
		WQuestionDetailActivity.start(getActivity(), wrongInfo.getMonthTimeStamp());
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			presenter.getWrongLibrary();
			break;
		case R.id.getWrongLibrary:
			// Stopped before the success check so the indicator also ends when the load fails.
			wrongListView.onRefreshComplete();
			if (handleMessage(msg)) {
				hideLoading();
				List<MonthWrongInfo> monthWrongInfos = (List<MonthWrongInfo>) ((InfoResult) msg.obj)
						.getExtraObj();
				// The adapter is created and set on the list only with the first successful reply;
				// later replies swap its items while it stays attached.
				if (questionAdapter == null) {
					questionAdapter = new MonthWrongAdapter(getActivity(),
							monthWrongInfos, R.layout.item_wquestion);
					wrongListView.setAdapter(questionAdapter);
				} else {
					questionAdapter.setItems(monthWrongInfos);
				}
				questionAdapter.notifyDataSetChanged();
			} else {
				showLoadFailure();
			}
			break;
		default:
			break;
		}
	}
}
