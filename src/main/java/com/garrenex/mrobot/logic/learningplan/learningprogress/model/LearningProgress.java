/*
 * Serializable model of one week in the weekly plan list, parsed from the weekPlanConList array by
 * LearningProgressApi.loadWeeklyPlan. It holds the week id and description, an int thisWeek flag
 * and two title and content pairs; weekId is the value the task-list call takes as its weekId.
 */
package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;

public class LearningProgress implements Serializable {
    private String weekId, weekDesc, jcqhTitle, jcqhCon, zhxlTitle, zhxlCon;
    /**
     * Starts at 0 when never set.
     */
    private int thisWeek;

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getWeekDesc() {
        return weekDesc;
    }

    public void setWeekDesc(String weekDesc) {
        this.weekDesc = weekDesc;
    }

    public int getThisWeek() {
        return thisWeek;
    }

    public void setThisWeek(int thisWeek) {
        this.thisWeek = thisWeek;
    }

    public String getJcqhTitle() {
        return jcqhTitle;
    }

    public void setJcqhTitle(String jcqhTitle) {
        this.jcqhTitle = jcqhTitle;
    }

    public String getJcqhCon() {
        return jcqhCon;
    }

    public void setJcqhCon(String jcqhCon) {
        this.jcqhCon = jcqhCon;
    }

    public String getZhxlTitle() {
        return zhxlTitle;
    }

    public void setZhxlTitle(String zhxlTitle) {
        this.zhxlTitle = zhxlTitle;
    }

    public String getZhxlCon() {
        return zhxlCon;
    }

    public void setZhxlCon(String zhxlCon) {
        this.zhxlCon = zhxlCon;
    }
}
