/*
 * Binds rows of a two-level list in which every group and child row uses one layout pair, and
 * varies child content, badges and click payloads by the concrete subclass, tested with
 * instanceof. Group rows get a name from getGroupName, an expand or collapse indicator and
 * free/lock badges. Child rows get labels, optional skill and training areas, a last-row margin
 * and their own badges. Badge visibility depends on row position, the global user vip status and
 * lockLevel, all read at bind time. Clicks on the three child action areas go through
 * notifyItemClick to clickListener.
 */
package com.garrenex.mrobot.ui.selflearn.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseExpandableAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;

import java.util.List;

/**
 * 知识点、题型、试卷共用的可展开Adapter
 */

public abstract class ChildExpandableAdapter<G, C> extends BaseExpandableAdapter {

  /**
   * Receives every child action click; while null, taps on the skill, training and example areas
   * do nothing.
   */
  OnTaskClickListener clickListener;
  /**
   * Read only when the user's vip status is 2: zero keeps the position-based free/lock badges, any
   * other value forces lock icons on. Rows already bound keep their badges until they are bound
   * again.
   */
  int lockLevel;
  /**
   * Cached once so bindChildView can turn a 3 dp margin into pixels without looking up display
   * metrics on each bind.
   */
  float density;

  public ChildExpandableAdapter(Context context, List<G> groups,
      List<List<C>> childs, int groupLayoutResId, int childLayoutResId) {
    super(context, groups, childs, groupLayoutResId, childLayoutResId);
    density = this.context.getApplicationContext().getResources().getDisplayMetrics()
        .density;
  }

  @Override
  public boolean hasStableIds() {
    // Reports that item ids may change when the data changes, so the list cannot rely on ids to
    // keep track of rows.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Whole child rows are not selectable; interaction comes only from the listeners bindChildView
    // puts on inner areas.
    return false;
  }

  public void setClickListener(OnTaskClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setLockLevel(int lockLevel) {
    this.lockLevel = lockLevel;
  }

  @Override
  protected void bindGroupView(final int groupPosition, final boolean isExpanded,
      View groupView) {
    TextView tvGroup = (TextView) findView(groupView, R.id.tv_group);
    ImageView ivIndicator = (ImageView) findView(groupView, R.id.iv_indicator);
    // Set on every bind because a recycled group view may carry the other indicator image.
    if (isExpanded) {
      ivIndicator.setImageResource(R.drawable.indicator_expand);
    } else {
      ivIndicator.setImageResource(R.drawable.indicator_collapse);
    }
    tvGroup.setText(getGroupName(groupPosition));
    updateGroupLock(groupPosition, groupView);

  }

  /**
   * 更新免费和锁
   *
   * @param groupPosition
   * @param groupView
   */
  void updateGroupLock(int groupPosition, View groupView) {
    View tv_free = findView(groupView, R.id.tv_free);
    View iv_locked = findView(groupView, R.id.iv_locked);
    // First pass by position: the lock starts hidden, group 0 shows the free label, and other
    // groups hide it and show the lock only in PaperChildAdapter.
    iv_locked.setVisibility(View.GONE);
    if (groupPosition == 0) {
      // 显示免费,隐藏锁
      tv_free.setVisibility(View.VISIBLE);
    } else {
      // 隐藏免费,试卷上显示锁
      if (this instanceof PaperChildAdapter) {
        iv_locked.setVisibility(View.VISIBLE);
      }
      tv_free.setVisibility(View.GONE);
    }

    // The vip status then overrides the first pass. At status 2 with lockLevel 0 the first pass
    // stands, and with any other lockLevel the lock shows and the free label hides. Any other
    // status hides both. Example: PaperChildAdapter, group 3, status 2, lockLevel 0 gives lock
    // visible and free hidden.
    if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2) {
      if (lockLevel != 0) {
        // 隐藏免费,显示锁
        tv_free.setVisibility(View.GONE);
        iv_locked.setVisibility(View.VISIBLE);
      }
    } else {
      // 隐藏免费和锁
      tv_free.setVisibility(View.GONE);
      iv_locked.setVisibility(View.GONE);
    }

  }

  @Override
  protected void bindChildView(final int groupPosition, final int childPosition,
      boolean isLastChild, View childView) {
    final TextView tvChild = (TextView) findView(childView, R.id.tv_child);
    TextView tvLeft = (TextView) findView(childView, R.id.tv_left);

    // Knowledge rows show the child name and hide the training area. The other adapters hide the
    // name, show the training area and use the skill text for the left label.
    if (this instanceof KnowledgeChildAdapter) {
      tvChild.setVisibility(View.VISIBLE);
      tvChild.setText(getChildName(groupPosition, childPosition));
      findView(childView, R.id.ll_train).setVisibility(View.GONE);
      tvLeft.setText(context.getString(R.string.knowledge_analysis));
    } else {
      findView(childView, R.id.ll_train).setVisibility(View.VISIBLE);
      tvChild.setVisibility(View.GONE);
      tvLeft.setText(context.getString(R.string.question_skill));
    }
    // Type rows are driven by their group entity rather than by child data. toType 1 shows the
    // skill area, and hasQuestion 0 shows the training area while any other value hides it,
    // replacing what the step above set.
    if (this instanceof TypeChildAdapter) {
      TopQTypeList.ResultEntity.ChildTypeEntity childTypeEntity =
          (TopQTypeList.ResultEntity.ChildTypeEntity)
              getGroup(groupPosition);
      if (childTypeEntity.getToType() == 1) {
        findView(childView, R.id.ll_skill).setVisibility(View.VISIBLE);
      } else {
        findView(childView, R.id.ll_skill).setVisibility(View.GONE);
      }
      if (childTypeEntity.getHasQuestion() == 0) {
        findView(childView, R.id.ll_train).setVisibility(View.VISIBLE);
      } else {
        findView(childView, R.id.ll_train).setVisibility(View.GONE);
      }
    }

    View childViewContainer = findView(childView, R.id.ll_child);
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childViewContainer
        .getLayoutParams();
    // Only the last child gets a bottom margin, rounded to pixels: at density 2.0, 3 * 2.0 + 0.5 =
    // 6.5 becomes 6 px. Other rows are reset to 0 because a recycled view may still hold the
    // last-row margin.
    if (isLastChild) {
      lp.bottomMargin = (int) (3 * density + 0.5);
    } else {
      lp.bottomMargin = 0;
    }
    childViewContainer.setLayoutParams(lp);

    // 技巧
    findView(childView, R.id.ll_skill).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        notifyItemClick(view, groupPosition, childPosition);
      }
    });

    // 练一练
    findView(childView, R.id.ll_train).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        notifyItemClick(view, groupPosition, childPosition);
      }
    });

    // 例题讲解
    findView(childView, R.id.ll_question).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        notifyItemClick(view, groupPosition, childPosition);
      }
    });

    // 更新免费和锁
    updateChildLock(groupPosition, childPosition, childView);
  }

  /**
   * 更新免费和锁
   *
   * @param groupPosition
   * @param childView
   */
  void updateChildLock(int groupPosition, int childPosition, View childView) {
    View tv_free = findView(childView, R.id.tv_free);
    View tv_child_free = findView(childView, R.id.tv_child_free);
    View iv_child_locked_left = findView(childView, R.id.iv_child_locked_left);
    View iv_child_locked_middle = findView(childView, R.id.iv_child_locked_middle);
    View iv_child_locked_right = findView(childView, R.id.iv_child_locked_right);
    // 初始为都隐藏,再根据条件显示
    tv_free.setVisibility(View.GONE);
    tv_child_free.setVisibility(View.GONE);
    iv_child_locked_left.setVisibility(View.GONE);
    iv_child_locked_middle.setVisibility(View.GONE);
    iv_child_locked_right.setVisibility(View.GONE);

    if (this instanceof KnowledgeChildAdapter) {
      // 更新知识点免费和锁
      if (groupPosition == 0 && childPosition == 0) {
        // 第一个显示免费,隐藏锁
        tv_free.setVisibility(View.VISIBLE);
        tv_child_free.setVisibility(View.GONE);
        iv_child_locked_left.setVisibility(View.GONE);
        iv_child_locked_middle.setVisibility(View.GONE);
        iv_child_locked_right.setVisibility(View.GONE);
      } else {
        // 显示所有锁,隐藏免费
        tv_child_free.setVisibility(View.GONE);
        iv_child_locked_left.setVisibility(View.VISIBLE);
        iv_child_locked_middle.setVisibility(View.VISIBLE);
        iv_child_locked_right.setVisibility(View.VISIBLE);
      }
    }

    if (this instanceof TypeChildAdapter) {
      // 更新题型免费和锁
      if (groupPosition == 0 && childPosition == 0) {
        // 第一个显示免费,隐藏左侧锁
        tv_child_free.setVisibility(View.VISIBLE);
        iv_child_locked_left.setVisibility(View.GONE);
        iv_child_locked_middle.setVisibility(View.VISIBLE);
        iv_child_locked_right.setVisibility(View.VISIBLE);
      } else {
        // 显示所有锁,隐藏免费
        tv_child_free.setVisibility(View.GONE);
        iv_child_locked_left.setVisibility(View.VISIBLE);
        iv_child_locked_middle.setVisibility(View.VISIBLE);
        iv_child_locked_right.setVisibility(View.VISIBLE);
      }
    }

    // Same override as the group rows. At status 2, lockLevel 0 returns and keeps the per-position
    // badges, and any other lockLevel shows all three locks. Any other status hides all five
    // views. Example: type row at group 0, child 0 with status 2 and lockLevel 1 hides the child
    // free label and shows all three locks.
    if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2) {
      if (lockLevel == 0) {
        // 保持上面的显示
        return;
      }
      // 隐藏免费:tv_free
      tv_free.setVisibility(View.GONE);

      // 显示锁:iv_child_locked_left,iv_child_locked_middle,iv_child_locked_right
      tv_child_free.setVisibility(View.GONE);
      iv_child_locked_left.setVisibility(View.VISIBLE);
      iv_child_locked_middle.setVisibility(View.VISIBLE);
      iv_child_locked_right.setVisibility(View.VISIBLE);
    } else {
      // 全部隐藏
      tv_free.setVisibility(View.GONE);
      tv_child_free.setVisibility(View.GONE);
      iv_child_locked_left.setVisibility(View.GONE);
      iv_child_locked_middle.setVisibility(View.GONE);
      iv_child_locked_right.setVisibility(View.GONE);
    }
  }

  /**
   * Group名称
   *
   * @param groupPosition
   * @return
   */
  protected abstract String getGroupName(int groupPosition);

  /**
   * Child名称
   *
   * @param groupPosition
   * @param childPosition
   * @return
   */
  public String getChildName(int groupPosition, int childPosition) {
    // Returns null here; bindChildView calls it only for KnowledgeChildAdapter, which overrides
    // it.
    return null;
  }

  /**
   * Knowledge rows pass the tapped child item, while type and paper rows pass their group item,
   * since their content comes from the group.
   */
  void notifyItemClick(View v, int groupPosition, int childPosition) {
    if (clickListener != null) {
      if (this instanceof KnowledgeChildAdapter) {
        clickListener.onTaskClick(v, getChild(groupPosition, childPosition));
      } else {
        clickListener.onTaskClick(v, getGroup(groupPosition));
      }

    }
  }

}
