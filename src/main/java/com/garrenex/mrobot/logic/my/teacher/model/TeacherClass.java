/*
 * Serializable data holder for one class as a teacher sees it.
 * TeacherClassManager.loadTeacherClasses fills a list of these from the "classInfoList" response
 * array. It carries the class id, number, name, type, organisation, head-teacher details, audit
 * status and a creator marker. Identity rests on classId alone: equals and hashCode look at
 * nothing else.
 */
package com.garrenex.mrobot.logic.my.teacher.model;

import java.io.Serializable;

/**
 * 老师—班级
 */
public class TeacherClass implements Serializable {
    /**
     * Stored as a String, while loadTeacherClasses sends its isCreated filter as an integer.
     */
    private String isCreated;//是否创建者
    private String classId;
    private String classTdCode;
    private String classNum;
    private String classTeacher;//班主任
    private String teacherMobile;//班主任手机号
    /**
     * The only int field; every other field is kept as a String.
     */
    private int auditStatus;
    private String classMode;//班级类型
    private String className;
    private String orgName;

    public String getIsCreated() {
        return isCreated;
    }

    public void setIsCreated(String isCreated) {
        this.isCreated = isCreated;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTdCode() {
        return classTdCode;
    }

    public void setClassTdCode(String classTdCode) {
        this.classTdCode = classTdCode;
    }

    public String getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(String classTeacher) {
        this.classTeacher = classTeacher;
    }

    public String getTeacherMobile() {
        return teacherMobile;
    }

    public void setTeacherMobile(String teacherMobile) {
        this.teacherMobile = teacherMobile;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public String getClassMode() {
        return classMode;
    }

    public void setClassMode(String classMode) {
        this.classMode = classMode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public boolean equals(Object o) {

        // Two instances with the same classId are equal even if every other field differs. This
        // expects o to be a TeacherClass and this classId to be non-null; otherwise the cast or
        // the equals call throws.
        return classId.equals(((TeacherClass) o).classId);
    }

    @Override
    public int hashCode() {
        // A null classId hashes to 0. Otherwise the hash is classId's own hash, which agrees with
        // equals.
        return classId != null ? classId.hashCode() : 0;
    }
}
