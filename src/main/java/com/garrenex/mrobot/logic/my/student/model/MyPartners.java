/*
 * Serializable bean for one classmate of the current student: id, name and an avatar address that
 * may be missing.
 */
package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

/**
 * A classmate of the current student, who can be challenged.
 */
public class MyPartners implements Serializable {
    private String studentId;
    private String studentName;
    // 头像地址, 可为空
    private String stuAvatar;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * A view must allow for an empty or null value here before it loads the picture.
     */
    public String getStuAvatar() {
        return stuAvatar;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }
}
