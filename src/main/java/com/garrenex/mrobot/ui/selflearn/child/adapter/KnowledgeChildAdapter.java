/*
 * Knowledge list where groups and children share the ResultEntityChild type and both rows show
 * getKName. The base class treats this adapter specially: it shows child names, hides the training
 * area, shows all three child locks except on the very first child, and passes the child item on
 * clicks.
 */
package com.garrenex.mrobot.ui.selflearn.child.adapter;

import android.content.Context;

import com.garrenex.mrobot.logic.knowledgeleaning.model.ResultEntityChild;

import java.util.List;

public class KnowledgeChildAdapter
    extends ChildExpandableAdapter<ResultEntityChild, ResultEntityChild> {

  public KnowledgeChildAdapter(Context context, List<ResultEntityChild> groups,
      List<List<ResultEntityChild>> childs, int groupLayoutResId,
      int childLayoutResId) {
    super(context, groups, childs, groupLayoutResId, childLayoutResId);
  }

  @Override
  protected String getGroupName(int groupPosition) {
    return ((ResultEntityChild) getGroup(groupPosition)).getKName();
  }

  @Override
  public String getChildName(int groupPosition, int childPosition) {
    return ((ResultEntityChild) getChild(groupPosition, childPosition)).getKName();
  }
}
