/*
 * Lists one week's learning tasks grouped by task type and starts a task when one is tapped. A
 * factory method stores the week id, select mode and pager position in the arguments; onCreate
 * reads them and creates the progress presenter, and initTitleViews registers with EventBus and
 * decides whether to show the pay tip. The loading and refresh messages request the week's tasks,
 * and the result builds a LearningTaskTypeAdapter that calls back into onTaskClick and
 * toggleGroup. A tap either asks the host WeekTaskActivity to start a challenge or hands the task
 * to a TaskJumpHandler, whose detail results come back through onMessage to open the question task
 * or the media player.
 */
package com.garrenex.mrobot.ui.learningplanNew;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.api.LearningProgressApi;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskTypeInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.QuestionTaskDetailInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.SolveProblemChildInfo;
import com.garrenex.mrobot.logic.myclass.challenge.TaskJumpHandler;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.learningplanNew.adapter.LearningTaskTypeAdapter;
import com.garrenex.mrobot.ui.myclass.WeekTaskActivity;
import com.garrenex.mrobot.ui.pcenter.pay.view.PayTipView;
import com.garrenex.mrobot.util.SqlitePrefs;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class LearningTaskFragment extends TitleFragment implements OnTaskClickListener {
    @ViewId(value = R.id.listv_learning_contente_id)
    private ListView listView;

    @ViewId(value = R.id.pay_tips)
    PayTipView payTipView;

    private LearningProgressApi progressPresenter;
    private String weekId;

    private List<LearningTaskTypeInfo> taskTypes;
    private LearningTaskTypeAdapter taskAdapter;
    private LearningTaskFragment selfRef;
    /**
     * Set on every task click and read later by the challenge dialog and by the video-detail
     * result, which passes it to the player.
     */
    private String selectedTaskId;
    /**
     * Created anew by startTask; the question-detail result calls it, so that result depends on
     * startTask having run first.
     */
    TaskJumpHandler taskPresenter;

    /**
     * Position is this page's index in the parent pager, compared in refreshVipTip with the saved
     * last-studied index.
     */
    public static LearningTaskFragment newInstanceAtPosition(String weekId,int pos) {
        return newInstance(weekId, false, pos);
    }


    /**
     * Select mode always stores position -1.
     */
    public static LearningTaskFragment newInstanceToSelect(String weekId, boolean toSelect) {
        return newInstance(weekId, toSelect, -1);
    }

    public static LearningTaskFragment newInstance(String weekId, boolean toSelect, int pos) {
        LearningTaskFragment fragment = new LearningTaskFragment();
        Bundle args = new Bundle();
        args.putString("weekId", weekId);
        args.putBoolean("toSelectTask", toSelect);
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent to the presenter as 1 or 0 and switches a task tap between the challenge prompt and
     * starting the task directly.
     */
    boolean toSelectTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // The arguments are expected to come from newInstance; fragments created any other way
        // have none.
        weekId = args.getString("weekId");
        toSelectTask = args.getBoolean("toSelectTask", false);
        progressPresenter = new LearningProgressApi(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_learning_play_v2_lv, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);

        selfRef = this;
        // Registration here is matched by unregister in onDestroy.
        EventBus.getDefault().register(this);

        refreshVipTip();
    }

    /**
     * For example, position 3 with a saved index of 1 and vip status 2 shows the tip, and tapping
     * it switches the parent pager to page 1; any other vip status, or a page equal to the saved
     * index, hides it.
     */
    void refreshVipTip() {
        final int pos = getArguments().getInt("position");
        SqlitePrefs preferences = new SqlitePrefs();
        int currentIndex = preferences.getInt(AppDroid.getInstance().getUserInfo().getuId() + "_LAST_LEARN_INDEX", 0);

        if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2 && pos != currentIndex) {
            payTipView.setVisibility(View.VISIBLE);
            final int finalCurrentIndex = currentIndex;
            // The cast requires this fragment to sit inside a LearningPlanPlayFragment.
            payTipView.configure(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LearningPlanPlayFragment) LearningTaskFragment.this.getParentFragment()).setCurrentPage(finalCurrentIndex);

                }
            });
        } else {
            payTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                // Select mode is sent as 1, normal mode as 0.
                progressPresenter.loadWeeklyPlanTasks(weekId, toSelectTask ? 1 : 0);
                break;
            case R.id.refreshHome:
                // A home refresh also resets the title before reloading the same week.
                setAppTitle();
                progressPresenter.loadWeeklyPlanTasks(weekId, toSelectTask ? 1 : 0);
                break;
            case R.id.getweeklyplantasksinfov2:
                // Each result first closes whatever progress dialog is showing.
                dismissDialog();
                if (handleMessage(msg, false)) {
                    hideLoading();
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.isSuccess()){
                        taskTypes = (List<LearningTaskTypeInfo>) result.getExtraObj();
                        // The group list is replaced, so the old expanded-group index no longer
                        // applies.
                        selectedGroup = -1;

                        // A null or empty list leaves the existing adapter in place.
                        if (taskTypes != null && taskTypes.size() > 0) {
                            taskAdapter = new LearningTaskTypeAdapter(getActivity(), taskTypes,
                                    R.layout.fragment_learning_play_v2_item, weekId, this);
                            listView.setAdapter(taskAdapter);

                            // This fragment is both the adapter's host, for toggleGroup, and its
                            // click listener.
                            taskAdapter.setListener(this);

                        }
                    }else {
                        showLoadFailure();
                    }

                } else {
                    // When handleMessage rejects the message, the no-data text is shown through
                    // showSuccess, while an accepted but unsuccessful result shows the
                    // load-failure view.
                    showSuccess(R.string.no_data);
                }
                break;
            case R.id.getquestiontaskdetailinfo:
                dismissDialog();
                if (handleMessage(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.isSuccess()){
                        QuestionTaskDetailInfo info = (QuestionTaskDetailInfo) result.getExtraObj();
                        // Question details are handed back to the handler made by the last
                        // startTask call.
                        taskPresenter.openTask(info);
                    }

                }
                break;
            case R.id.getgvideotaskdetailinfov2:
                dismissDialog();
                if (handleMessage(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.isSuccess()){
                        SolveProblemChildInfo info = (SolveProblemChildInfo) result.getExtraObj();
                        if (info != null) {
                            // The selected task id goes along so playback is tied to that task.
                            MediaPlayActivity.startForTask(getActivity(),
                                    info.getGvideoId(), info.getGvideoName(), info.getGvideoUrl(),
                                    info.getGvideoCoverUrl(), selectedTaskId);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskClick(View view, Object data) {
        @SuppressWarnings("unchecked")
        Map<String, String> dataMap = (Map<String, String>) data;

        String viewTypeStr = dataMap.get("viewType");
        if (TextUtils.isEmpty(viewTypeStr)) {
            return;
        }
        final Integer viewType = Integer.parseInt(viewTypeStr);

        // The week id comes from the tapped item, not from the fragment's own field.
        final String weekId = dataMap.get("weekId");
         selectedTaskId = dataMap.get("taskId");
        // In select mode the host activity must be a WeekTaskActivity; otherwise the task starts
        // at once with a null cId.
        if (toSelectTask) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.tips).setMessage("立即发起挑战?")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((WeekTaskActivity) getActivity()).startChallenge(selectedTaskId, viewType);
                        }

                    }).setNegativeButton(R.string.cancel, null).create().show();

        } else {
            startTask(viewType, weekId, selectedTaskId, null);
        }

    }

    /**
     * Each call builds a new handler from the week, the task, the host activity, which must be a
     * BaseActivity, and the shared presenter.
     */
    public void startTask(int viewType, final String weekId, final String taskId, final String cId) {
        taskPresenter = new TaskJumpHandler(weekId, taskId, (BaseActivity) getActivity(), progressPresenter);
        taskPresenter.handleTaskAction(viewType, cId);

    }

    /**
     * Index into taskTypes of the group last tapped, or -1 when none has been tapped since the
     * last load.
     */
    public int selectedGroup = -1;

    /**
     * groupPosition indexes taskTypes and position is the group index used on the expandable list.
     * Tapping a new group clears the old group's change flag and closes its open tasks; tapping
     * the same group sets the flag when expanded, or closes its open tasks when collapsed. The
     * flag is then flipped: e.g. tapping an expanded selected group sets it true, captures true,
     * flips it to false and collapses the group.
     */
    public void toggleGroup(final int groupPosition,final ExpandableListView expandableListView , final int position) {
        if (selectedGroup != groupPosition) {
            //如果点击了一个新的item
            if (selectedGroup != -1) {
                taskTypes.get(selectedGroup).setChange(false);
            }
            //新点击的item的上一个item也是打开的，也需要关闭
            if (selectedGroup != -1 && taskTypes.get(selectedGroup).getTaskList().size() > 1) {
                // Open tasks are only closed in groups holding more than one task.
                for (int i = 0; i < taskTypes.get(selectedGroup).getTaskList().size(); i++) {
                    if (taskTypes.get(selectedGroup).getTaskList().get(i).isOpen()) {
                        taskTypes.get(selectedGroup).getTaskList().get(i).setOpen(false);
                        taskTypes.get(selectedGroup).setChange(false);
                    }
                }

            }
            //记录新点击的item
            selectedGroup = groupPosition;

        } else {
            //点击了一个老的item
            if (expandableListView.isGroupExpanded(position)) {
                taskTypes.get(groupPosition).setChange(true);
            } else {
                //当前的组未展开时，关闭其内部打开的子项
                if (selectedGroup != -1 && taskTypes.get(groupPosition).getTaskList().size() > 1) {
                    for (int i = 0; i < taskTypes.get(groupPosition).getTaskList().size(); i++) {
                        if (taskTypes.get(groupPosition).getTaskList().get(i).isOpen()) {
                            taskTypes.get(groupPosition).getTaskList().get(i).setOpen(false);
                            taskTypes.get(groupPosition).setChange(false);
                        }
                    }

                }
            }
        }
        // The flag is captured before the flip, and that captured value picks expand when false
        // and collapse when true.
        final boolean isChange = taskTypes.get(groupPosition).isChange();
        taskTypes.get(groupPosition).setChange(!isChange ? true : false);
        Log.i("Learning", "adapterRefresh:  isChange = " + taskTypes.get(groupPosition).isChange());
        taskAdapter.notifyDataSetChanged();


        // The expand or collapse runs 5 ms later on the list's message queue, after
        // notifyDataSetChanged has been issued.
        expandableListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isChange) {
                    expandableListView.expandGroup(position);
                } else {
                    expandableListView.collapseGroup(position);
                }

            }
        }, 5);


    }

}
