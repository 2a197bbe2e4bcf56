package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;

/**
 * The plan a student learns by: the class it belongs to, and whether it is the default plan
 * (isdefault 1).
 */
public class StuPlanInfo implements Serializable {
    private String classId;
    private int isdefault;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
