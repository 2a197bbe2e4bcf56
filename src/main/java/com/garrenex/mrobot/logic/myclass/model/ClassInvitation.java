/*
 * Serializable bean for one invitation into a class: its id, whether it is for a student or a
 * teacher, who sent it and the class name.
 */
package com.garrenex.mrobot.logic.myclass.model;

import java.io.Serializable;

/**
 * An invitation into a class. inviteType "0" invites a student, "1" a teacher.
 */
public class ClassInvitation implements Serializable {
    private String id;
    /**
     * This is a string, so test it with "1".equals(inviteType) rather than a number compare. A
     * null value then reads as neither kind.
     */
    private String inviteType;
    // 邀请人
    private String teacherName;
    private String className;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
