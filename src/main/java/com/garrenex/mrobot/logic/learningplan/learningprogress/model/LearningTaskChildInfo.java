/*
 * Serializable model of a child task nested under a LearningTaskInfo. It holds the task id, title
 * and tags, the child task type, a power count and the power already gained, each through plain
 * accessors with no checks.
 */
package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;

public class LearningTaskChildInfo implements Serializable {
    private String taskId, taskTitle, tags;
    /**
     * All three start at 0 when never set, so a missing value reads as 0.
     */
    private int cTaskType, powerCount, powerHadGet;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getcTaskType() {
        return cTaskType;
    }

    public void setcTaskType(int cTaskType) {
        this.cTaskType = cTaskType;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
