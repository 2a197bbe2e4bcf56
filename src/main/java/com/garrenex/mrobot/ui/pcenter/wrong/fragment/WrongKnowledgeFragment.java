/*
 * Shows the learner's error-prone knowledge points in a paged, pull-to-refresh expandable list,
 * and opens analysis or practice screens from each point's buttons. initTitleViews connects the
 * presenter, an adapter whose page cursor asks the presenter for each page, and pull listeners
 * that only set the adapter's refreshing flag. Replies arrive through onMessage, which appends
 * each page and uses that flag to choose the text shown for an empty page.
 */
package com.garrenex.mrobot.ui.pcenter.wrong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.ExclusiveExpandListener;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.KnowledgeAnalysisInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.FallibleAnalysisActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.WrongLibraryActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.adapter.WrongKnowledgeAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.util.List;

public class WrongKnowledgeFragment extends TitleFragment implements
		OnTaskClickListener {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return createView(inflater, container, R.layout.fragment_wknowledge,
				this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		// The ProfileApi is built with this fragment so its replies come back through onMessage;
		// setAppTitle's return value is kept as the presenter used by the cursor below.
		presenter = setAppTitle(new ProfileApi(this));
		// The adapter starts empty; the cursor's onPageLoaded is the only request for knowledge
		// points in this class, passing page and pageSize straight to the presenter.
		knowledgeAdapter = new WrongKnowledgeAdapter(getActivity(), null,
				null, R.layout.item_wknowledge_group,
				R.layout.item_wknowledge_child, new LinearPageCursor() {
					@Override
					public void onPageLoaded(int page, int pageSize) {
						presenter.getFallibleKnowledgePoints(page, pageSize);
					}
				});
		new ExclusiveExpandListener(
				wrongListView.getRefreshableView()).attach();

		// Pulls fetch nothing here; they set the adapter's refreshing flag, true for pull-down and
		// false for pull-up, which onMessage reads later.
		wrongListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {

						knowledgeAdapter.setRefreshing(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						knowledgeAdapter.setRefreshing(false);
					}

				});
		knowledgeAdapter.setListener(this);
		// BOTH enables both pull directions so both callbacks above can fire.
		wrongListView.setMode(PullToRefreshBase.Mode.BOTH);
		wrongListView.getRefreshableView().setAdapter(knowledgeAdapter);
	}

	@ViewId(value = R.id.lv_wrong)
	PullToRefreshExpandableListView wrongListView;
	private ProfileApi presenter;
	WrongKnowledgeAdapter knowledgeAdapter;

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			knowledgeAdapter.setRefreshing(true);
			break;
		case R.id.falliblepoints:
			// Stopped before the success check so the pull indicator also ends when the load
			// fails.
			wrongListView.onRefreshComplete();
			if (handleMessage(msg)) {
				hideLoading();
				List<KnowledgeAnalysisInfo> knowledgeInfos = (List<KnowledgeAnalysisInfo>) ((InfoResult) msg.obj)
						.getExtraObj();
				knowledgeAdapter.addData(knowledgeInfos, null);
				knowledgeAdapter.notifyDataSetChanged();
				// An empty or null page shows text only while the host's currentPage is 1. After a
				// pull-up (refreshing false) it shows the no-more-data text; after a pull-down or
				// onLoading (refreshing true) it shows the no-data text.
				if (getActivity() instanceof WrongLibraryActivity
						&& ((WrongLibraryActivity) getActivity()).currentPage == 1
						&& (knowledgeInfos == null || knowledgeInfos.size() == 0)) {
					if (!knowledgeAdapter.isRefreshing()) {
						showMessage(getString(R.string.pcenter_nomore_data));
					} else {
						showMessage(getString(R.string.no_data));
					}
				}
			} else {
				showLoadFailure();
				// Further loading through the adapter is switched off after a failure.
				knowledgeAdapter.setLoadMoreEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskClick(View view, Object data) {
		KnowledgeAnalysisInfo item = (KnowledgeAnalysisInfo) data;
		// data is the tapped row's KnowledgeAnalysisInfo. The analysis screen gets id, name and
		// content, ACTION_FROM_6 gets id and name, and ACTION_FROM_5 gets only the id.
		switch (view.getId()) {
		case R.id.ll_left:// 错因分析
			Intent fallIntent = new Intent(getActivity(),
					FallibleAnalysisActivity.class);
			fallIntent.putExtra("kId", item.getkId());
			fallIntent.putExtra("kName", item.getkName());
			fallIntent.putExtra("kContent", item.getkContent());
			startActivity(fallIntent);
			break;
		case R.id.ll_right:// 做题
			Bundle bunderRight = new Bundle();
			bunderRight.putString("kId", item.getkId());
			bunderRight.putString("kName", item.getkName());
			QuestionActivity.start(getActivity(), QuestionActivity.ACTION_FROM_6,
					bunderRight);
			break;
		case R.id.ll_middle:
			Bundle bundler_middle = new Bundle();
			bundler_middle.putString("kId", item.getkId());
			QuestionActivity.start(getActivity(), QuestionActivity.ACTION_FROM_5, bundler_middle);
			break;
		default:
			break;
		}
	}
}
