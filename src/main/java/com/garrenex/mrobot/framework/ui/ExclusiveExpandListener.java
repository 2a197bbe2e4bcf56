/*
 * Keeps at most one group of an ExpandableListView open by collapsing the previously expanded
 * group whenever another expands. It plays a short on or off sound for each toggle and forwards
 * both events to optional listeners set through the chained setters. attach() must be called to
 * register it, and it replaces any expand or collapse listener already on the view.
 */
package com.garrenex.mrobot.framework.ui;

import android.widget.ExpandableListView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.MusicPlayer;

/**
 * 排他的分组展开管理器, 同一时刻只有1个组展开
 */
public class ExclusiveExpandListener implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    /**
     * Index of the open group, or -1 when none is open; onGroupCollapse clears it only when the
     * collapsed group is the one recorded.
     */
    int expandedGroup = -1;

    ExpandableListView listView;

    public ExclusiveExpandListener(ExpandableListView listView) {
        this.listView = listView;
    }

    ExpandableListView.OnGroupExpandListener expandListener;
    ExpandableListView.OnGroupCollapseListener collapseListener;

    public ExclusiveExpandListener setExpandListener(ExpandableListView.OnGroupExpandListener expandListener) {
        this.expandListener = expandListener;
        return this;
    }

    public ExclusiveExpandListener setCollapseListener(ExpandableListView.OnGroupCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
        return this;
    }

    public void attach() {
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
    }

    // 某一分组展开时, 收缩其他分组
    private long lastToggleTime = 0;
    @Override
    public void onGroupExpand(int i) {
        if (expandedGroup != i) {
            listView.collapseGroup(expandedGroup);
        }
        expandedGroup = i;
        // Sounds are limited to one per 200 ms. lastToggleTime is shared by expand and collapse,
        // so two toggles in quick succession play only the first sound.
        if(System.currentTimeMillis() - lastToggleTime > 200){
            lastToggleTime = System.currentTimeMillis();
            MusicPlayer.play(AppDroid.getInstance(), R.raw.ui_on);
        }
        if (expandListener != null) expandListener.onGroupExpand(i);
    }

    @Override
    public void onGroupCollapse(int i) {
        if (expandedGroup == i) expandedGroup = -1;
        if(System.currentTimeMillis() - lastToggleTime > 200){
            lastToggleTime = System.currentTimeMillis();
            MusicPlayer.play(AppDroid.getInstance(), R.raw.ui_off);
        }
        if (collapseListener != null) collapseListener.onGroupCollapse(i);
    }
}
