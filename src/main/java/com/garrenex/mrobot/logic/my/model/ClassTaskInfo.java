/*
 * Serializable bean for one class task in the teacher's view: its id, name, time, remark, type,
 * question ids and content. It also holds the done and total student counts that show how far the
 * class has got.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * A class task as the teacher sees it, with how many students have done it.
 */
public class ClassTaskInfo implements Serializable {
    private String taskId;
    private String taskName;
    private String taskTime;
    private String taskRemark;
    private int taskType;
    /**
     * The ids arrive as one string, and any splitting is left to whoever reads the bean.
     */
    private String questionIds;
    private String taskContent;
    // 已完成人数
    private int doStuNum;
    // 班级总人数
    private int totalStuNum;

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

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getTaskRemark() {
        return taskRemark;
    }

    public void setTaskRemark(String taskRemark) {
        this.taskRemark = taskRemark;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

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

    public int getDoStuNum() {
        return doStuNum;
    }

    public void setDoStuNum(int doStuNum) {
        this.doStuNum = doStuNum;
    }

    /**
     * A progress ratio, such as doStuNum 12 of totalStuNum 30 giving 40%, must guard against a
     * total of 0. That is also the value when the reply omits the count.
     */
    public int getTotalStuNum() {
        return totalStuNum;
    }

    public void setTotalStuNum(int totalStuNum) {
        this.totalStuNum = totalStuNum;
    }
}
