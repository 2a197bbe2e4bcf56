/*
 * Draws the second level of a learning-plan task list in an ExpandableListView. Each group is a
 * LearningTaskInfo, and its children are the inner list at the same index of childLists, so
 * groupList and childLists must stay index-aligned. A group row shows either a child-progress
 * count with an expand arrow (parent tasks) or a power count (leaf tasks), plus tag chips. A child
 * row shows a numbered title, a task-type icon, up to two tags and its power count. A shared
 * expandState, changed through setExpandState, decides whether groups that are not open are dimmed
 * by a mask view.
 */
package com.garrenex.mrobot.ui.learningplanNew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.support.ViewFinder;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskChildInfo;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningTaskInfo;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级目录
 *
 */
public class LearningTaskExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The outer index matches groupList, and getChildrenCount and getChildView read from here
     * rather than from each group's own child list.
     */
    private List<List<LearningTaskChildInfo>> childLists;
    private List<LearningTaskInfo> groupList;
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout emptyLayout;

    private OnTaskClickListener listener;
    private int taskType = -1;

    /**
     * A value of 0 hides every group mask whatever a group's open flag says. Any other value lets
     * each group's isOpen decide.
     */
    private int expandState = 0;

    public LearningTaskExpandableAdapter(Context context, List<LearningTaskInfo> groupList, List<List<LearningTaskChildInfo>> childLists, int taskType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        emptyLayout = new RelativeLayout(context);
        this.groupList = groupList;
        this.childLists = childLists;
        this.taskType = taskType;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, so a child id is unique only within its own group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
        GroupViewHolder holder;
        // View lookups are done once per inflated row. A recycled row gets its holder back from
        // the tag, so every visibility, text and color must be set again on each bind.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.fragment_learning_play_v2_item_group_1, null);
            holder.tagLayout = ViewFinder.findView(convertView, R.id.llayout_tagItem_id);
            holder.contentLayout = ViewFinder.findView(convertView, R.id.llayout_learning_group_content_id);
            holder.maskView = ViewFinder.findView(convertView, R.id.mask_view);
            holder.indexLayout = ViewFinder.findView(convertView, R.id.llayout_learning_index_id);
            holder.indexText = ViewFinder.findView(convertView, R.id.txtv_learning_index_id);
            holder.titleText = ViewFinder.findView(convertView, R.id.txtv_learning_title_id);
            holder.progressLayout = ViewFinder.findView(convertView, R.id.llayout_learning_progress_id);
            holder.progressText = ViewFinder.findView(convertView, R.id.txtv_learning_progress_id);
            holder.arrowIcon = ViewFinder.findView(convertView, R.id.imgv_learning_progress_arrow_id);

            holder.powerLayout = ViewFinder.findView(convertView, R.id.llayout_learning_group_power_id);
            holder.powerIcon = ViewFinder.findView(convertView, R.id.imgv_learning_power_id);
            holder.powerText = ViewFinder.findView(convertView, R.id.txtv_learning_power_progress_id);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        LearningTaskInfo parent = groupList.get(groupPosition);
        // Style key for the tag chips: 1 gives the normal look, and it switches to 2 only when a
        // parent task row is expanded.
        int type = 1;
        List<LearningTaskChildInfo> childList = parent.getTaskChildList();
        // The index is shown 1-based, so group 0 displays 1.
        holder.indexText.setText(groupPosition + 1 + "");
        holder.titleText.setText(parent.getTaskTitle());
        // The tags arrive as one string and are split by AppUtils.splitToList. A null or empty
        // result clears the chip row further down.
        List<String> tags = AppUtils.splitToList(parent.getTags());

        // Parent tasks (isParent 1 with a child list) show progressStart/progressCount with expand
        // styling. For example, progressStart 2 and progressCount 5 shows 2/5. Leaf tasks
        // (isParent 0) hide that count and show powerHadGet/powerCount instead.
        if (parent.getIsParent() == 1 && childList != null) {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.powerLayout.setVisibility(View.GONE);
            holder.progressText.setText(parent.getProgressStart() + "/" + parent.getProgressCount());
            if (isExpanded) {
                holder.arrowIcon.setBackgroundResource(R.drawable.ic_learning_group_arrow_up);
                holder.indexLayout.setBackgroundResource(R.drawable.learning_lv_group_icon_bg_1_expand);
                holder.contentLayout.setBackgroundResource(R.drawable.learning_lv_group_bg_expand);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.c_learning_group_item_title_expand));
                holder.progressText.setTextColor(context.getResources().getColor(R.color.c_learning_group_item_progress_expand));
                type = 2;
            } else {
                holder.arrowIcon.setBackgroundResource(R.drawable.ic_learning_group_arrow_down);
                holder.indexLayout.setBackgroundResource(R.drawable.learning_lv_group_icon_bg_1);
                holder.contentLayout.setBackgroundResource(R.drawable.learning_lv_group_bg);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.c_learning_group_item_title));
                holder.progressText.setTextColor(context.getResources().getColor(R.color.c_learning_child_item_progress_no));
            }
        } else if (parent.getIsParent() == 0) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.powerLayout.setVisibility(View.VISIBLE);
            holder.powerText.setText(parent.getPowerHadGet() + "/" + parent.getPowerCount());
        }
        // The mask dims groups that are not open. The expandState check right after overrides it,
        // so nothing is dimmed while the state is 0.
        if (parent.isOpen()) {
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        if (expandState == 0) {
            holder.maskView.setVisibility(View.GONE);
        }
        if (tags != null && tags.size() > 0) {
            addTagViews(holder.tagLayout, tags, R.layout.fragment_learning_play_v2_item_tag, type, 1);
        } else {
            holder.tagLayout.removeAllViews();
        }
        return convertView;
    }

    /**
     * Rebuilds a chip row from scratch. Old children are removed first so a recycled row keeps no
     * stale tags, then one chip per tag is appended in list order with a 12-pixel left margin.
     * Type 1 or 2 selects the collapsed or expanded colors, and any other type keeps the layout's
     * own style. An empty tag string still adds a chip, but with its text hidden.
     */
    private void addTagViews(LinearLayout parentLayout, List<String> tagList, int tagResouece, int type, int isParent) {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(12, 0, 0, 0);
        for (int index = 0; index < tagList.size(); index++) {
            View itemView = LayoutInflater.from(context).inflate(tagResouece, null);
            itemView.setLayoutParams(params);
            TextView tagView = (TextView) itemView.findViewById(R.id.txtv_learning_plan_tag_id);
            if (type == 1) {
                tagView.setTextColor(context.getResources().getColor(R.color.c_learning_group_icon_bg_1));
                tagView.setBackgroundResource(R.drawable.learning_gv_tag_bg_1);
            } else if (type == 2) {
                tagView.setTextColor(context.getResources().getColor(R.color.c_learning_group_icon_bg_1_expand));
                tagView.setBackgroundResource(R.drawable.learning_gv_tag_bg_1_expand);
            }
            if (!TextUtils.isEmpty(tagList.get(index))) {
                tagView.setText(tagList.get(index));
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            parentLayout.addView(itemView, index);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.fragment_learning_play_v2_item_child_1, null);
            holder.itemLayout = ViewFinder.findView(convertView, R.id.llayout_learning_child_item_id);
            holder.iconView = ViewFinder.findView(convertView, R.id.imgv_learning_second_icon_id);
            holder.titleView = ViewFinder.findView(convertView, R.id.txtv_learning_second_title_id);
            holder.tagLayout = ViewFinder.findView(convertView, R.id.llayout_learning_childe_tag_id);
            holder.powerIcon = ViewFinder.findView(convertView, R.id.imgv_learning_power_id);
            holder.powerText = ViewFinder.findView(convertView, R.id.txtv_learning_power_progress_id);
            holder.topBg = ViewFinder.findView(convertView, R.id.view_learning_child_bg_top_id);
            holder.bottomBg = ViewFinder.findView(convertView, R.id.view_learning_child_bg_bottom_id);
            holder.topLine = ViewFinder.findView(convertView, R.id.view_learning_child_hline_top_id);
            holder.emptyBottom = ViewFinder.findView(convertView, R.id.view_learning_child_empty_bottom_id);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Child data comes from childLists, not from the group's getTaskChildList, so both must
        // hold the same items.
        final LearningTaskChildInfo childItem = childLists.get(groupPosition).get(childPosition);

        // Numbered as group.child, both 1-based. For example, group 0 and child 1 give 1.2
        // followed by a space and the title.
        holder.titleView.setText((groupPosition + 1) + "." + (childPosition + 1) + " " + childItem.getTaskTitle());
        holder.powerText.setText(childItem.getPowerHadGet() + "/" + childItem.getPowerCount());

        List<String> tags = AppUtils.splitToList(childItem.getTags());
        // Only the first two tags are shown on a child row, so a list of five tags shows tags 0
        // and 1.
        if (tags != null && tags.size() > 0) {
            List<String> cshorTags;
            if (tags.size() > 2) {
                cshorTags = new ArrayList<String>();
                cshorTags.add(tags.get(0));
                cshorTags.add(tags.get(1));
            } else {
                cshorTags = tags;
            }
            addTagViews(holder.tagLayout, cshorTags, R.layout.fragment_learning_play_v2_item_tag, 1, 1);
        } else {
            holder.tagLayout.removeAllViews();
        }
        // The task type picks the icon: 1 is video, 2, 4 and 5 are writing, and 3 is listening.
        // Any other value keeps the video default.
        int type = childItem.getcTaskType();
        int iconResid = R.drawable.ic_learning_child_video_n;
        if (type == 1) {// 视频
            iconResid = R.drawable.ic_learning_child_video_n;
        } else if (type == 2 || type == 4 || type == 5) {
            iconResid = R.drawable.ic_learning_child_write_n;

        } else if (type == 3) {
            iconResid = R.drawable.ic_learning_child_listen_n;

        }
        holder.iconView.setBackgroundResource(iconResid);
        // The power text switches to the earned color once powerHadGet is above zero.
        if (childItem.getPowerHadGet() > 0) {
            holder.powerText.setTextColor(context.getResources().getColor(R.color.c_learning_child_item_progress_had));
        } else {
            holder.powerText.setTextColor(context.getResources().getColor(R.color.c_learning_child_item_progress_no));
        }
        holder.powerText.setText(childItem.getPowerHadGet() + "/" + childItem.getPowerCount());

        // Connector views join the children into one card. The first child hides the top
        // background and line, and the last child hides the bottom background and shows an empty
        // spacer instead. A group with one child does both.
        if (childPosition > 0) {
            holder.topBg.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topBg.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.GONE);
        }
        if (childPosition == childLists.get(groupPosition).size() - 1) {
            holder.bottomBg.setVisibility(View.GONE);
            holder.emptyBottom.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBg.setVisibility(View.VISIBLE);
            holder.emptyBottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Chooses one of three icon sets by the parent's task type (1, 2 or 3). Within each set, child
     * types map to icons as in getChildView. Any other parent type leaves iconView untouched.
     */
    private void setChildIcon(int parentType, int childType, ImageView iconView) {
        int iconResid = R.drawable.ic_learning_child_video_1;
        switch (parentType) {
            case 1:// 课前预习类型
                if (childType == 1) {// 视频
                    iconResid = R.drawable.ic_learning_child_video_1;
                } else if (childType == 2 || childType == 4 || childType == 5) {
                    iconResid = R.drawable.ic_learning_child_writing_1;

                } else if (childType == 3) {
                    iconResid = R.drawable.ic_learning_child_listen_1;

                }
                iconView.setBackgroundResource(iconResid);
                break;
            case 2:// 课中完成类型
                if (childType == 1) {// 视频
                    iconResid = R.drawable.ic_learning_child_video_2;
                } else if (childType == 2 || childType == 4 || childType == 5) {
                    iconResid = R.drawable.ic_learning_child_writing_2;

                } else if (childType == 3) {
                    iconResid = R.drawable.ic_learning_child_listen_2;

                }
                iconView.setBackgroundResource(iconResid);
                break;
            case 3:// 课后加深类型
                if (childType == 1) {// 视频
                    iconResid = R.drawable.ic_learning_child_video_3;
                } else if (childType == 2 || childType == 4 || childType == 5) {
                    iconResid = R.drawable.ic_learning_child_writing_3;

                } else if (childType == 3) {
                    iconResid = R.drawable.ic_learning_child_listen_3;

                }
                iconView.setBackgroundResource(iconResid);
                break;

            default:
                break;
        }
    }

    /**
     * Calling notifyDataSetChanged rebinds every row, so the group masks update as soon as the
     * state changes.
     */
    public void setExpandState(int expandState) {
        this.expandState = expandState;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the views of one group row, found once when the row is inflated.
     */
    class GroupViewHolder {
        LinearLayout contentLayout;
        LinearLayout indexLayout;
        TextView indexText;
        TextView titleText;
        LinearLayout progressLayout;
        TextView progressText;
        ImageView arrowIcon;
        LinearLayout tagLayout;
        View maskView;
        LinearLayout powerLayout;
        ImageView powerIcon;
        TextView powerText;
    }

    /**
     * Caches the views of one child row, including the connector pieces that are shown or hidden
     * by the child's position.
     */
    class ChildViewHolder {
        ImageView iconView;
        TextView titleView;
        LinearLayout tagLayout;
        LinearLayout itemLayout;
        ImageView powerIcon;
        TextView powerText;
        View topBg;
        View bottomBg;
        View topLine;
        View emptyBottom;
    }
}
