/*
 * Lists the class challenges waiting for the current student, lets the student accept or refuse
 * each one, and opens the screen for starting a new challenge. The adapter's page cursor requests
 * records through ChallengeManager, and StudentClassService handles refusals. LearningProgressApi
 * is handed to a TaskJumpHandler that opens an accepted challenge's task. Every reply arrives in
 * onMessage, keyed by msg.what. After a task is opened, refreshPending is set so the list
 * refreshes in onResume once the user comes back.
 */
package com.garrenex.mrobot.ui.myclass.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.api.LearningProgressApi;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.QuestionTaskDetailInfo;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.logic.myclass.challenge.TaskJumpHandler;
import com.garrenex.mrobot.logic.myclass.model.ChallengeRecord;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.myclass.ChooseToPKActivity;
import com.garrenex.mrobot.ui.myclass.adapter.ChallengeAcceptAdapter;

import java.util.List;

/**
 * 我的班级->挑战-待我完成的
 */
public class ChallengeTodoFragment extends TitleFragment implements OnTaskClickListener {
    @ViewId(R.id.lv)
    PullToRefreshListView listView;

    private ChallengeManager challengeLogic;
    ChallengeAcceptAdapter adapter;

    StudentClassService studentLogic;
    LearningProgressApi progressLogic;
    /**
     * Handler for the most recently accepted challenge. It must outlive startChallenge because the
     * task detail reply handled in onMessage calls openTask on it.
     */
    TaskJumpHandler challengeRequest;

    String classId;

    /**
     * Set once a challenge task has been opened, and consumed by onResume to start one refresh.
     */
    boolean refreshPending;

    public static ChallengeTodoFragment newInstance(Bundle bundle) {
        ChallengeTodoFragment fra = new ChallengeTodoFragment();
        if (bundle != null) {
            fra.setArguments(bundle);
        }
        return fra;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_challenge_todo, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        challengeLogic = setAppTitle(new ChallengeManager(this));
        studentLogic = setAppTitle(new StudentClassService(this));
        progressLogic = setAppTitle(new LearningProgressApi(this));
        // Kept in a field because both the page cursor and the new-challenge button use it.
        classId = getArguments().getString("classId");
        // Pages are requested with list type 0 (the completed list passes 1). This fragment is
        // also passed as the adapter's OnTaskClickListener, so the accept and refuse buttons on
        // each row end up in onTaskClick.
        adapter = new ChallengeAcceptAdapter(getActivity(), null, R.layout.layout_item_challenge_todo, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int nextPageNo, int pagesize) {
                challengeLogic.loadChallengeRecords(0, nextPageNo, pagesize, classId);
            }
        }, this);
        listView.setAdapter(adapter);
        // As in the completed list, pull-down sets the adapter's refreshing flag and pull-up
        // clears it, and that flag later decides the empty-result message.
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
    }

    /**
     * Opens ChooseToPKActivity for this class.
     */
    @OnClick(ids = R.id.btn_toChallenge)
    public void onToChallengeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toChallenge:
                ChooseToPKActivity.start(getActivity(), classId);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh is started, so the list refreshes only once per
        // opened task.
        if (refreshPending) {
            refreshPending = false;
            listView.setRefreshing(true);
        }
    }

    @Override
    public void onTaskClick(View view, Object item) {
        ChallengeRecord record = (ChallengeRecord) item;
        switch (view.getId()) {
            case R.id.btn_accept:
                // A user whose VIP status equals 2 is shown the payment tip instead; the break
                // leaves the switch without starting the challenge.
                if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2) {
                    showMessage(getString(R.string.selflearn_for_pay_tip));
                    break;
                }
                String challengeId = record.getChallengeId();
                String taskId = record.getTaskId();
                startChallenge(record.getTaskType(), record.getWeekId(), taskId, challengeId);
                break;
            case R.id.btn_refuse:
                // The dialog stays up until the giveupChallenge reply reaches onMessage, which
                // dismisses it.
                showLoadingDialog(getString(R.string.requesting));
                studentLogic.giveUpChallenge(record.getChallengeId());
                break;
        }
    }

    /**
     * Each call replaces challengeRequest with a handler built from the record's week id (passed
     * as gradingId) and task id. The host activity must be a BaseActivity or the cast fails.
     * handleTaskAction then receives the task type and challenge id.
     */
    public void startChallenge(int taskType, String gradingId, String taskId, String challengeId) {
        challengeRequest = new TaskJumpHandler(gradingId, taskId, (BaseActivity) getActivity(), progressLogic);
        challengeRequest.handleTaskAction(taskType, challengeId);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.giveupChallenge:
                dismissDialog();
                // After a successful refusal, the list's refresh is started to reload the records.
                if (handleMessage(msg)) {
                    listView.setRefreshing(true);
                }
                break;
            case R.id.challengeRecordList:
                listView.onRefreshComplete();
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult<ListEntry<ChallengeRecord>> result = (InfoResult<ListEntry<ChallengeRecord>>) msg.obj;
                    ListEntry<ChallengeRecord> entry = result.getExtraObj();
                    List<ChallengeRecord> records = entry.getRows();
                    adapter.appendPage(records);
                    adapter.notifyDataSetChanged();
                    // Same empty-result rule as the completed list: a message appears only on a
                    // visible fragment, saying "no more data" after a pull-up and "no data"
                    // otherwise.
                    if (isVisible() && (records == null || records.size() == 0)) {
                        if (!adapter.isRefreshing()) {
                            showMessage(getString(R.string.pcenter_nomore_data));
                        } else {
                            showMessage(getString(R.string.no_data));
                        }
                    }
                } else {
                    // Failure disables further paging and shows the failure view.
                    adapter.setLoadMoreEnabled(false);
                    showLoadFailure();
                }
                break;
            case R.id.getquestiontaskdetailinfo:
                dismissDialog();
                if (handleMessage(msg)) {
                    InfoResult<QuestionTaskDetailInfo> result = (InfoResult<QuestionTaskDetailInfo>) msg.obj;
                    // The task is opened only when both the handler check and the result's own
                    // success flag pass, and only then is a refresh scheduled for the next
                    // onResume.
                    if (result.isSuccess()) {
                        QuestionTaskDetailInfo info = result.getExtraObj();
                        challengeRequest.openTask(info);

                        refreshPending = true;
                    }
                }
                break;
            case R.id.onLoading:
                // An onLoading message marks the adapter as refreshing, the same state a pull-down
                // sets.
                adapter.setRefreshing(true);
                break;
        }
    }
}
