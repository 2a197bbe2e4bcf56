/*
 * Serializable holder for one week's plan entry: its id, a description, a current-week marker and
 * two content strings. It has only getters and setters and contains no logic.
 */
package com.garrenex.mrobot.logic.my.teacher.model;

import java.io.Serializable;

/**
 * 周计划内容
 */
public class WeekPlanContent implements Serializable {

    private String weekId;  //周计划id
    private String weekDesc; //周计划
    /**
     * Kept as an int, not a boolean, so callers compare it against the server's number.
     */
    private int thisWeek; //是否当周
    private String jcqhCon; //基础强化内容
    private String zhxlCon; //综合训练内容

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

    public String getJcqhCon() {
        return jcqhCon;
    }

    public void setJcqhCon(String jcqhCon) {
        this.jcqhCon = jcqhCon;
    }

    public String getZhxlCon() {
        return zhxlCon;
    }

    public void setZhxlCon(String zhxlCon) {
        this.zhxlCon = zhxlCon;
    }
}
