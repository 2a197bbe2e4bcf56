/*
 * Binds each simulation paper row by writing the paper's name into its text view. The adapter
 * keeps no state beyond what it passes to BaseListAdapter.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseListAdapter;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.SimulationPaperInfo;

import java.util.List;

/**
 * 模拟试卷adapter
 */
public class SimulationPaperAdapter extends BaseListAdapter<SimulationPaperInfo> {

    public SimulationPaperAdapter(Context context, List<SimulationPaperInfo> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }
    @Override
    protected void bindView(int position, View view) {
        com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(view, R.id.simulation_item);
        TextView simulationText=(TextView)com.garrenex.mrobot.framework.ui.support.ViewFinder.findView(view,R.id.simulation_text);
        simulationText.setText(getItem(position).getPaperName());
    }
}
