/*
 * Serializable model of one task in a week's task list, forming the middle level of the tree: a
 * LearningTaskTypeInfo holds these, and each can hold LearningTaskChildInfo children. Beside the
 * task's id, title, tags, type and power figures it carries a progress start and count, an int
 * isParent marker, and an isOpen flag. Accessors read and write the fields directly with no range
 * checks.
 */
package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;
import java.util.List;

public class LearningTaskInfo implements Serializable {

    private String taskId, taskTitle, tags;
    /**
     * All of these start at 0 when never set.
     */
    private int progressStart, progressCount, cTaskType, powerCount, powerHadGet, isParent;

    /**
     * Stays null until setTaskChildList is called, and the setter keeps the given reference.
     */
    private List<LearningTaskChildInfo> taskChildList;
    /**
     * Starts false; its accessors are named isOpen and setOpen, not getIsOpen.
     */
    private boolean isOpen;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public List<LearningTaskChildInfo> getTaskChildList() {
        return taskChildList;
    }

    public void setTaskChildList(List<LearningTaskChildInfo> taskChildList) {
        this.taskChildList = taskChildList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getProgressStart() {
        return progressStart;
    }

    public void setProgressStart(int progressStart) {
        this.progressStart = progressStart;
    }

    public int getProgressCount() {
        return progressCount;
    }

    public void setProgressCount(int progressCount) {
        this.progressCount = progressCount;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public int getcTaskType() {
        return cTaskType;
    }

    public void setcTaskType(int cTaskType) {
        this.cTaskType = cTaskType;
    }

    public int getPowerHadGet() {
        return powerHadGet;
    }

    public void setPowerHadGet(int powerHadGet) {
        this.powerHadGet = powerHadGet;
    }

    public int getPowerCount() {
        return powerCount;
    }

    public void setPowerCount(int powerCount) {
        this.powerCount = powerCount;
    }
}
