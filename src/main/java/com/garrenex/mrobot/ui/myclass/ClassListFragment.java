/*
 * Shows a student's classes in a swipe-refreshable, paged list and sends taps on each row's
 * buttons to the task list, challenge and notice screens. Pages are requested through the
 * adapter's page cursor, which calls fetchClassInfoList. The class-list reply arrives in
 * onMessage, where it is appended to the adapter or turned into a message, an error or a binding
 * prompt. Resuming the fragment, showing it again and an unblocked swipe all call loadInvitations
 * with the same arguments. The adapter's refreshing flag, set before a load, decides whether an
 * empty page reads as no data or as no more data.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.my.student.ClassTaskListActivity;
import com.garrenex.mrobot.ui.myclass.adapter.ClassListAdapter;
import com.garrenex.mrobot.ui.myclass.view.PositionClickListener;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeEntranceActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ClassListFragment extends TitleFragment implements PositionClickListener {

    @ViewId(value = R.id.srl)
    SwipeRefreshLayout refreshLayout;
    @ViewId(value = R.id.lv)
    ListView listView;
    @ViewId(value = R.id.ll_show)
    LinearLayout showLayout;

    StudentClassService studentPresenter;

    ClassListAdapter classAdapter;

    ChallengeManager classPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_new_class, this);
    }

    @Override
    protected void initTitleViews(View contentView) {
        super.initTitleViews(contentView);
        studentPresenter = setAppTitle(new StudentClassService(this));
        classPresenter = setAppTitle(new ChallengeManager(this));
        // While the adapter is in load-more mode, a swipe only stops the spinner. Otherwise the
        // adapter is marked refreshing, so an empty reply counts as a first load, and
        // loadInvitations is sent.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (classAdapter.isLoadMoreEnabled()) refreshLayout.setRefreshing(false);
                else {
                    classAdapter.setRefreshing(true);
                    classPresenter.loadInvitations(0, 0, 0, 1);
                }
            }
        });
        // The adapter is created with a null item list. Each page it asks for is fetched as
        // fetchClassInfoList(1, page, size), and the rows come back through onMessage.
        classAdapter = new ClassListAdapter(getActivity(), null, R.layout.item_myclasss, new LinearPageCursor() {

            @Override
            public void onPageLoaded(int page, int size) {
                studentPresenter.fetchClassInfoList(1, page, size);
            }
        });
        classAdapter.setOnItemActionListener(this);
        listView.setAdapter(classAdapter);
    }

    /**
     * Turns on both the swipe spinner and the adapter's refreshing state, so an empty reply
     * afterwards is reported as having no data at all.
     */
    public void showLoading() {
        refreshLayout.setRefreshing(true);
        classAdapter.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        classPresenter.loadInvitations(0, 0, 0, 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if (!hidden)
            classPresenter.loadInvitations(0, 0, 0, 1);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                classAdapter.setRefreshing(true);
                break;
            case R.id.refreshClass:
                refreshLayout.setRefreshing(true);
                classAdapter.setRefreshing(true);
                break;
            case R.id.getInvitedList://邀请
                if (handleMessage(msg, false)) {
                    ListEntry entry = (ListEntry) ((InfoResult) msg.obj).getExtraObj();
                    List list = entry != null ? entry.getRows() : null;
                }
                break;
            case R.id.getClassInfoListForStu:
                // The dialog and spinner are cleared before the result is checked, so they stop on
                // success and on failure alike.
                dismissDialog();
                refreshLayout.setRefreshing(false);
                if (handleMessage(msg)) {
                    hideLoading();
                    ListEntry entry = (ListEntry) ((InfoResult) msg.obj).getExtraObj();
                    List list = entry != null ? entry.getRows() : null;
                    // The page is handed to the adapter before the empty check, so a null or empty
                    // list still reaches appendPage.
                    classAdapter.appendPage(list);
                    classAdapter.notifyDataSetChanged();
                    // The else pairs with the inner if. For an empty page, a refreshing adapter
                    // (first load) shows no_data, and one that is paging shows
                    // pcenter_nomore_data.
                    if (list == null || list.size() == 0)
                        if (!classAdapter.isRefreshing())
                            showMessage(getString(R.string.pcenter_nomore_data));
                        else showMessage(getString(R.string.no_data));
                } else {
                    InfoResult result = (InfoResult) msg.obj;
                    showError(result.getDesc());
                    // Error code 40016 also registers this fragment with EventBus, at most once
                    // thanks to the isRegistered check. It then offers a dialog whose positive
                    // button opens RefereeEntranceActivity; other failures only show the
                    // description.
                    if ("40016".equals(result.getErrorCode())) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.tips)
                                .setMessage(R.string.new_class_not_bind_gov)
                                .setPositiveButton(R.string.new_class_bind_gov_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity(), RefereeEntranceActivity.class));
                                    }
                                })
                                .create()
                                .show();
                    }
                    // After any failed reply, paging is switched off. With load-more disabled, the
                    // next swipe takes onRefresh's reload branch instead of only stopping the
                    // spinner.
                    classAdapter.setLoadMoreEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration made when the class list fails with error 40016.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The class id goes to the task list under the key "classID" and to the notice screen
        // under "classId", which ClassNoticeDetailActivity reads by that exact key. Taps on other
        // view ids do nothing.
        ClassInfo classInfo = classAdapter.getItem(position);
        switch (v.getId()) {
            case R.id.task_btn: {
                //任务
                Intent intent = new Intent(getActivity(), ClassTaskListActivity.class);
                intent.putExtra("classID", classInfo.getClassId());
                startActivity(intent);
                break;
            }
            case R.id.challenge_btn:
                //挑战
                BeChallengedActivity.start(getActivity(), classInfo.getClassId());
                break;
            case R.id.gong_gao: {
                //公告
                Intent intent = new Intent(getActivity(),ClassNoticeDetailActivity.class);
                intent.putExtra("classId",classInfo.getClassId());
                startActivity(intent);
                break;
            }
        }
    }

}
