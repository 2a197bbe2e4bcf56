/*
 * Shows a paged list of words for listening practice and plays a word's audio when its row is
 * tapped. A page cursor inside the adapter asks the presenter for each page, and pull-down and
 * pull-up only set the adapter's refreshing flag. onMessage appends each returned page. For an
 * empty page, that flag decides the text shown, but only while the host activity's currentPage is
 * 2.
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
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.media.MusicPlayer;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.ListenerWordInfo;
import com.garrenex.mrobot.ui.pcenter.wrong.WrongLibraryActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.adapter.ListenerWordAdapter;
import com.garrenex.mrobot.util.AppUtils;

import java.util.List;

public class WrongWordFragment extends TitleFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return createView(inflater, container, R.layout.fragment_wword, this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		presenter = setAppTitle(new ProfileApi(this));
		// Only the page number reaches getListenerWords; the cursor's pageSize is not passed on.
		wordAdapter = new ListenerWordAdapter(getActivity(), null,
				R.layout.item_wword, new LinearPageCursor() {
					@Override
					public void onPageLoaded(int page, int pageSize) {
						presenter.getListenerWords(page);
					}
				});
		wrongListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				wordAdapter.setRefreshing(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				wordAdapter.setRefreshing(false);
			}
		});
		wrongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the pull-to-refresh header row at position 0, so row 1 is
				// item 0.
				ListenerWordInfo wordinfo = wordAdapter.getItem(position - 1);
				// Any playing audio is stopped first so the tapped word's sound does not overlap
				// it. The voice URL's file name is encoded by AppUtils before playback.
				if (MusicPlayer.getInstance().isPlaying()) {
					MusicPlayer.getInstance().stop();
				}
				MusicPlayer.getInstance().playUri(
						AppUtils.encodeUrlFileName(wordinfo.getVoiceUrl()));
			}
		});
		// BOTH lets both pull directions fire, matching the two callbacks above.
		wrongListView.setMode(PullToRefreshBase.Mode.BOTH);
		wrongListView.setAdapter(wordAdapter);
	};

	@ViewId(value = R.id.lv_wrong)
	PullToRefreshListView wrongListView;
	private ProfileApi presenter;
	ListenerWordAdapter wordAdapter;

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			wordAdapter.setRefreshing(true);
			break;
		case R.id.getlistenerword:
			// Ended before the success check so a failed load also stops the indicator.
			wrongListView.onRefreshComplete();
			if (handleMessage(msg)) {
				hideLoading();
				List<ListenerWordInfo> listenerWordInfos = (List<ListenerWordInfo>) ((InfoResult) msg.obj)
						.getExtraObj();
				wordAdapter.appendPage(listenerWordInfos);
				wordAdapter.notifyDataSetChanged();
				// An empty or null page shows the no-more-data text after a pull-up (refreshing
				// false) and the no-data text after a pull-down or onLoading (refreshing true).
				if (getActivity() instanceof WrongLibraryActivity
						&& ((WrongLibraryActivity) getActivity()).currentPage == 2
						&& (listenerWordInfos == null || listenerWordInfos
								.size() == 0)) {
					if (!wordAdapter.isRefreshing()) {
						showMessage(getString(R.string.pcenter_nomore_data));
					} else {
						showMessage(getString(R.string.no_data));
					}
				}
			} else {
				showLoadFailure();
				// Further loading through the adapter is turned off after a failure.
				wordAdapter.setLoadMoreEnabled(false);
			}
			break;
		default:
			break;
		}
	}
}
