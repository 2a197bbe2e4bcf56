package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable model of a task group, the top level of a week's task tree, parsed into a list by
 * LearningProgressApi.loadWeeklyPlanTasks. It holds an int type, an isChange flag and the
 * LearningTaskInfo list.
 */
public class LearningTaskTypeInfo implements Serializable {
    private int taskType;
    private boolean isChange;
    /**
     * Stays null until setTaskList is called.
     */
    private List<LearningTaskInfo> taskList;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public List<LearningTaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<LearningTaskInfo> taskList) {
        this.taskList = taskList;
    }
}
