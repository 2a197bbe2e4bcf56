/*
 * Question-type list in which each group is a ChildTypeEntity named by getTName.
 */
package com.garrenex.mrobot.ui.selflearn.child.adapter;

import android.content.Context;

import com.garrenex.mrobot.logic.analyquestions.model.TopQTypeList;

import java.util.List;

public class TypeChildAdapter
    extends ChildExpandableAdapter<TopQTypeList.ResultEntity.ChildTypeEntity,
    List<String>> {

  public TypeChildAdapter(Context context, List<TopQTypeList.ResultEntity.ChildTypeEntity> groups,
      List childs, int groupLayoutResId,
      int childLayoutResId) {
    super(context, groups, childs, groupLayoutResId, childLayoutResId);
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Forces exactly one child row per group, whatever the childs list holds; the base class fills
    // that row from the group entity's toType and hasQuestion.
    return 1;
  }

  @Override
  protected String getGroupName(int groupPosition) {
    return ((TopQTypeList.ResultEntity.ChildTypeEntity) getGroup(groupPosition)).getTName();
  }
}
