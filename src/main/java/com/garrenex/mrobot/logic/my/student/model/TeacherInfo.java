package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

/**
 * A teacher of a class, as listed in the class detail.
 */
public class TeacherInfo implements Serializable {
    private String teacherName;
    private String teacherTel;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherTel() {
        return teacherTel;
    }

    public void setTeacherTel(String teacherTel) {
        this.teacherTel = teacherTel;
    }
}
