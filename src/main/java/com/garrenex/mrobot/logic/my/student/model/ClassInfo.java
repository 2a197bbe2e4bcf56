package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class as the class list, class search and class detail replies give it. isCurStuIn and
 * userStatus are the current user's standing in the class, as strings.
 */
public class ClassInfo implements Serializable {
    // 班级ID
    private String classId;
    // 班级名称
    private String className;
    // 班级编号
    private String classNum;
    // 所属机构
    private String orgName;
    // 当前学生与班级的关系: 1 已加入, 2 审核中, 4 已被邀请
    private String isCurStuIn;
    // 当前老师与班级的关系: 0/3 可申请加入, 4 已被邀请
    private String userStatus;
    // 创建者姓名
    private String createName;
    // 创建者手机
    private String createTel;
    // 班级老师
    private List<TeacherInfo> teacherList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getIsCurStuIn() {
        return isCurStuIn;
    }

    public void setIsCurStuIn(String isCurStuIn) {
        this.isCurStuIn = isCurStuIn;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateTel() {
        return createTel;
    }

    public void setCreateTel(String createTel) {
        this.createTel = createTel;
    }

    public List<TeacherInfo> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherInfo> teacherList) {
        this.teacherList = teacherList;
    }
}
