/*
 * Paper list in which each group is one SimulationPaperInfo named by getPaperName. The base class
 * shows a lock on every group except the first.
 */
package com.garrenex.mrobot.ui.selflearn.child.adapter;

import android.content.Context;

import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;

import java.util.List;

public class PaperChildAdapter
    extends ChildExpandableAdapter<SimulationPaperInfo, SimulationPaperInfo> {

  public PaperChildAdapter(Context context, List<SimulationPaperInfo> groups,
      List childs, int groupLayoutResId,
      int childLayoutResId) {
    super(context, groups, childs, groupLayoutResId, childLayoutResId);
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Zero children means a paper group never expands into child rows, whatever the childs list
    // holds.
    return 0;
  }

  @Override
  protected String getGroupName(int groupPosition) {
    return ((SimulationPaperInfo) getGroup(groupPosition)).getPaperName();
  }
}
