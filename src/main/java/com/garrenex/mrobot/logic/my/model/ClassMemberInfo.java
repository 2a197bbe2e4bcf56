/*
 * Serializable bean for one person in a class: id, role, names, pictures, and join and login times
 * as text. For a task check list it also carries that student's completion state and score.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * A member of a class (userType 0 student, 1 teacher), and in the task check list a student
 * with his state and score for one task.
 */
public class ClassMemberInfo implements Serializable {
    private String userId;
    /**
     * Because this is an int, a reply that leaves it out reads 0, the student value.
     */
    private int userType;
    /**
     * The class keeps two name fields and two picture fields side by side. Which pair is filled
     * depends on the reply that built the bean, so a view should read the pair its reply sets.
     */
    private String userName;
    private String headPortrait;
    private String stuAvatar;
    private String studentName;
    /**
     * The three times stay strings exactly as received, and nothing here parses or compares them.
     */
    private String lastLoginTime;
    private String joinDate;
    private String addTime;
    // 0 未完成, 1 已完成
    private int taskStatus;
    /**
     * Kept as text, unlike the int taskStatus, so it must be parsed before any arithmetic.
     */
    private String taskScore;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(String taskScore) {
        this.taskScore = taskScore;
    }
}
