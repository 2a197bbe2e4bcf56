/*
 * Serializable bean for one class task in the student's view: its name, remark, time and type,
 * this student's status and score, and the task's question ids and content.
 */
package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

/**
 * A class task as the student sees it. taskType 0 is scored and 1 is plain; taskStatus "0" is
 * open and "1" done.
 */
public class TasksForStu implements Serializable {
    private String taskId;
    private String taskName;
    private String taskRemark;
    private String taskTime;
    /**
     * The type is an int but the status is a string, so they compare differently: taskType == 0,
     * but "0".equals(taskStatus), because == on strings checks identity.
     */
    private int taskType;
    private String taskStatus;
    /**
     * Kept as text, so it must be parsed before any arithmetic.
     */
    private String taskScore;
    // 题目id, 逗号分隔
    private String questionIds;
    private String taskContent;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskRemark() {
        return taskRemark;
    }

    public void setTaskRemark(String taskRemark) {
        this.taskRemark = taskRemark;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(String taskScore) {
        this.taskScore = taskScore;
    }

    /**
     * For "12,15,20", split(",") gives three ids. For an empty string it gives one empty id, not
     * none, so check for empty first.
     */
    public String getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }
}
