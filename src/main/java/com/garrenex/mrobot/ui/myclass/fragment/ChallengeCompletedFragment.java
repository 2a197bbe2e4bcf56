/*
 * Shows one class's completed challenge records in a pull-to-refresh list that pages in both
 * directions, and opens a result screen for a tapped record. The class id comes from the fragment
 * arguments under "classId", so newInstance must be given a bundle holding it. The adapter's page
 * cursor asks ChallengeManager for each page. The pull listeners set the adapter's refreshing
 * flag. The challengeRecordList reply, handled in onMessage, appends the rows and reports empty or
 * failed loads.
 */
package com.garrenex.mrobot.ui.myclass.fragment;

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
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.logic.myclass.model.ChallengeRecord;
import com.garrenex.mrobot.ui.myclass.ChallengeResultActivity;
import com.garrenex.mrobot.ui.myclass.adapter.ChallengeRecordAdapter;

import java.util.List;

/**
 * 我的班级->挑战-我完成的
 */
public class ChallengeCompletedFragment extends TitleFragment {
    @ViewId(R.id.lv)
    PullToRefreshListView listView;

    ChallengeRecordAdapter adapter;

    ChallengeManager challengeLogic;

    /**
     * Arguments are attached only when a bundle is passed; initTitleViews reads "classId" from
     * them, so a null bundle leaves nothing to read.
     */
    public static ChallengeCompletedFragment newInstance(Bundle bundle) {
        ChallengeCompletedFragment fra = new ChallengeCompletedFragment();
        if (bundle != null) {
            fra.setArguments(bundle);
        }
        return fra;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_challenge_completed, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        challengeLogic = setAppTitle(new ChallengeManager(this));

        final String classId = getArguments().getString("classId");
        // Each page the adapter needs is requested with list type 1 (the to-do list passes 0) and
        // the class id captured here. The rows come back asynchronously through onMessage.
        adapter = new ChallengeRecordAdapter(getActivity(), null, R.layout.layout_item_challenge_completed, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int nextPageNo, int pagesize) {
                challengeLogic.loadChallengeRecords(1, nextPageNo, pagesize, classId);
            }
        });

        listView.setAdapter(adapter);
        // Pull-down sets the adapter's refreshing flag and pull-up clears it; onMessage later
        // reads the flag to pick which empty-result message to show.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.setRefreshing(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position here is one ahead of the adapter index because the list carries a
                // leading header row, so tapping the first record gives position 1 and adapter
                // item 0.
                ChallengeRecord record = adapter.getItem(position - 1);
                ChallengeResultActivity.start(getActivity(), record.getChaToStuScore(), record.getMyScore(), record.getResult());
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.challengeRecordList:
                // The pull indicator is stopped before the result is checked, so it does not keep
                // spinning after a failed load.
                listView.onRefreshComplete();
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<ListEntry<ChallengeRecord>> result = (InfoResult<ListEntry<ChallengeRecord>>) msg.obj;
                    ListEntry<ChallengeRecord> entry = result.getExtraObj();
                    // A reply without an entry leaves records null, which is still handed to
                    // appendPage.
                    List<ChallengeRecord> records = null;
                    if (entry != null) {
                        records = entry.getRows();
                    }
                    adapter.appendPage(records);
                    adapter.notifyDataSetChanged();
                    // Only an empty page on a visible fragment produces a message. After a pull-up
                    // (refreshing false) it says there is no more data; after a pull-down or an
                    // onLoading message it says there is no data.
                    if (isVisible() && (records == null || records.size() == 0)) {
                        if (!adapter.isRefreshing()) {
                            showMessage(getString(R.string.pcenter_nomore_data));
                        } else {
                            showMessage(getString(R.string.no_data));
                        }
                    }
                } else {
                    // On failure, further paging is switched off and the failure view is shown.
                    adapter.setLoadMoreEnabled(false);
                    showLoadFailure();
                }
                break;
            case R.id.onLoading:
                adapter.setRefreshing(true);
                break;
        }
    }
}
