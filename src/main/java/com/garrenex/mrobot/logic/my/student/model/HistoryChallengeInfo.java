/*
 * Serializable record of one finished challenge, holding the initiator (start fields) and the
 * responder (end fields) each with an id, name, avatar and score, plus the challenge id, name and
 * result. It only stores and returns values. No comparison of the two scores is made here, so
 * chaResult is whatever was set.
 */
package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

public class HistoryChallengeInfo implements Serializable {
    //挑战id
    private String chaId;
    //挑战名称
    private String chaName;
    //发起人id
    private String startStuId;
    //发起人姓名
    private String startStuName;
    //发起人头像
    private String startStuAvatar;
    //发起人分数
    private String startStuScore;
    //应战人id
    private String endStuId;
    //应战人姓名
    private String endStuName;
    //应战人头像
    private String endStuAvatar;
    //应战人分数
    private String endStuScore;
    //挑战结果
    private String chaResult;

    public String getChaId() {
        return chaId;
    }

    public void setChaId(String chaId) {
        this.chaId = chaId;
    }

    public String getChaName() {
        return chaName;
    }

    public void setChaName(String chaName) {
        this.chaName = chaName;
    }

    public String getStartStuId() {
        return startStuId;
    }

    public void setStartStuId(String startStuId) {
        this.startStuId = startStuId;
    }

    public String getStartStuName() {
        return startStuName;
    }

    public void setStartStuName(String startStuName) {
        this.startStuName = startStuName;
    }

    /**
     * Avatar fields hold any string given, with no check of its form.
     */
    public String getStartStuAvatar() {
        return startStuAvatar;
    }

    public void setStartStuAvatar(String startStuAvatar) {
        this.startStuAvatar = startStuAvatar;
    }

    /**
     * Scores are Strings, not numbers, so comparing or adding them needs parsing first; compared
     * as text, "9" sorts after "10".
     */
    public String getStartStuScore() {
        return startStuScore;
    }

    public void setStartStuScore(String startStuScore) {
        this.startStuScore = startStuScore;
    }

    public String getEndStuId() {
        return endStuId;
    }

    public void setEndStuId(String endStuId) {
        this.endStuId = endStuId;
    }

    public String getEndStuName() {
        return endStuName;
    }

    public void setEndStuName(String endStuName) {
        this.endStuName = endStuName;
    }

    public String getEndStuAvatar() {
        return endStuAvatar;
    }

    public void setEndStuAvatar(String endStuAvatar) {
        this.endStuAvatar = endStuAvatar;
    }

    public String getEndStuScore() {
        return endStuScore;
    }

    public void setEndStuScore(String endStuScore) {
        this.endStuScore = endStuScore;
    }

    public String getChaResult() {
        return chaResult;
    }

    public void setChaResult(String chaResult) {
        this.chaResult = chaResult;
    }
}
