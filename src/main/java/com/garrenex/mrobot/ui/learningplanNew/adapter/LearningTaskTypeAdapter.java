/*
 * Builds the first level of a week's learning plan. Each LearningTaskTypeInfo row shows a stage
 * title and embeds an AutoHeightExpandableListView, whose adapter is a new
 * LearningTaskExpandableAdapter built from the row's task list. Expand and collapse events mark
 * the task open or closed and switch the inner adapter's mask state. Clicks on a leaf group or on
 * a child become a parameter map sent to the listener from setListener, so that listener must be
 * set before any task is tapped. Groups that have children are toggled through the
 * LearningTaskFragment clickHandler.
 */
package com.garrenex.mrobot.ui.learningplanNew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskChildInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskTypeInfo;
import com.garrenex.mrobot.ui.learningplanNew.LearningTaskFragment;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.learningplanNew.view.AutoHeightExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一级目录//    课前任务、课中任务、课后任务
 *
 */
public class LearningTaskTypeAdapter extends BaseListAdapter<LearningTaskTypeInfo> implements OnTaskClickListener {
    private Context context2;

    private OnTaskClickListener listener;

    private String weekId;
    /**
     * Set by group clicks to 1 or 0. A value of 0 hides the row mask in bindView.
     */
    private int expandState = 0;
    /**
     * The last group expanded in any row. One field is shared by every row's list, so collapse
     * handling acts only when the collapsed index matches it.
     */
    private  int expandedGroup=-1;

    private LearningTaskFragment clickHandler;

    public LearningTaskTypeAdapter(Context context, List<LearningTaskTypeInfo> items, int resource, String weekId, LearningTaskFragment clickHandler) {
        super(context, items, resource);
        this.context2 = context;
        this.weekId = weekId;
        this.clickHandler = clickHandler;

    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(int position, View view) {
        LearningTaskTypeInfo item = getItem(position);
        TextView titleView = ViewFinder.findView(view, R.id.txtv_learning_plan_item_title_id);
        View maskView = ViewFinder.findView(view, R.id.mask_view);
        final AutoHeightExpandableListView listView = ViewFinder.findView(view, R.id.expandablelistv_learning_play_item_content_id);

        titleView.setText(getTypeName(item.getTaskType()));

        // The mask covers rows whose isChange flag is false, but never while expandState is 0.
        if (items.get(position).isChange()) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
        if (expandState == 0) {
            maskView.setVisibility(View.GONE);
        }
        final List<LearningTaskInfo> taskList = item.getTaskList();//二级目录任务列表
        // Holds one child list per task, in task order, as LearningTaskExpandableAdapter expects.
        // A new inner adapter is made on every bind, so open state must be kept in the task models
        // to survive rebinding.
        List<List<LearningTaskChildInfo>> childLists = new ArrayList<List<LearningTaskChildInfo>>();
        if (taskList != null && taskList.size() > 0) {
            for (int index = 0; index < taskList.size(); index++) {
                childLists.add(taskList.get(index).getTaskChildList());
            }
        }
        if (childLists != null && childLists.size() > 0) {
            titleView.setVisibility(View.VISIBLE);
            LearningTaskExpandableAdapter adapter = new LearningTaskExpandableAdapter(context, taskList, childLists, item.getTaskType());
            listView.setAdapter(adapter);
        } else {
            titleView.setVisibility(View.GONE);
        }

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i("LearningPlanAdapter", "onGroupExpand:  groupPosition = " + groupPosition);

                expandedGroup = groupPosition;
                // Writing the open flag into the model keeps it across rebinds. Setting the inner
                // adapter's state to 1 then lets groups that are not open be masked.
                items.get(position).getTaskList().get(groupPosition).setOpen(true);
                ((LearningTaskExpandableAdapter) listView.getExpandableListAdapter()).setExpandState(1);
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only collapsing the last-expanded group clears its open flag and resets the
                // inner mask state to 0.
                if (expandedGroup == groupPosition){
                    items.get(position).getTaskList().get(expandedGroup).setOpen(false);
                    ((LearningTaskExpandableAdapter) listView.getExpandableListAdapter()).setExpandState(0);
                }

            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // A task without children acts as a direct link and opens with the group's own
                // type, id and title. Returning true consumes the click so the list does not try
                // to expand the group.
                if (taskList.get(groupPosition).getTaskChildList().isEmpty()) {

                    LearningTaskInfo info = taskList.get(groupPosition);
                    if (info != null) {
                        int viewType = info.getcTaskType();
                        String taskId = info.getTaskId();
                        String taskName = info.getTaskTitle();
                        openTask(v, viewType, taskId, taskName);
                    }
                    return true;
                } else {

                    // A group with children is handed to the fragment to toggle. expandState then
                    // records whether the group is expanded at this point, and returning false
                    // leaves the click to the list's default handling.
                    clickHandler.toggleGroup(position, parent, groupPosition);

                    if (parent.isGroupExpanded(groupPosition)){
                        expandState=0;
                    }else {
                        expandState=1;
                    }

                }
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child opens with its own type, id and title, so the child's task id is sent,
                // not the group's.
                LearningTaskChildInfo info = taskList.get(groupPosition).getTaskChildList().get(childPosition);
                if (info != null) {
                    int viewType = info.getcTaskType();
                    String taskId = info.getTaskId();
                    String taskName = info.getTaskTitle();
                    openTask(v, viewType, taskId, taskName);
                }
                return false;
            }
        });
    }
    /**
     * Stages 1, 2 and 3 map to their fixed labels, and any other value gets the fallback label.
     */
    private String getTypeName(int type) {
        String typeName="其他任务";
        switch (type) {
            case 1:// 课前预习类型
                typeName = "课前任务";
                break;
            case 2:// 课中完成类型
                typeName = "课中任务";
                break;
            case 3:// 课后加深类型
                typeName = "课后任务";
                break;
            default:
                break;
        }
        return typeName;
    }
    /**
     * Every map carries weekId and taskId, and viewType is the task type as a string for types 1
     * to 5. Only type 3 also adds taskName. For example, type 3 sends weekId, taskId, viewType 3
     * and taskName. Any other type sends nothing.
     */
    private void openTask(View v, int taskType, String taskId, String taskName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("weekId", weekId);
        params.put("taskId", taskId);
        if (taskType == 1) {
            params.put("viewType", "1");
            listener.onTaskClick(v, params);
        } else if (taskType == 2) {
            params.put("viewType", "2");
            listener.onTaskClick(v, params);
        } else if (taskType == 3) {
            params.put("viewType", "3");
            params.put("taskName", taskName);
            listener.onTaskClick(v, params);
        } else if (taskType == 4) {
            params.put("viewType", "4");
            listener.onTaskClick(v, params);
        } else if (taskType == 5) {
            params.put("viewType", "5");
            listener.onTaskClick(v, params);
        }
    }

    /**
     * Expects params to be a Map whose itemType value, if present, is a String.
     */
    @Override
    public void onTaskClick(View view, Object params) {
        if (!TextUtils.isEmpty((String) ((Map) params).get("itemType"))) {

        }
    }
}
