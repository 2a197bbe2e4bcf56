/*
 * Serializable record of one challenge: its id, name, type, content, question id string, sender,
 * title and answer resource type, each with a plain getter and setter. The class only stores
 * values and checks none of them.
 */
package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

public class ChallengeInfo implements Serializable {
    //挑战id
    private String chaId;
    //挑战名称
    private String chaName;
    //挑战类型
    private int chaType;
    //备注
    private String chaContent;
    //题目id
    private String questionIds;
    //挑战发起人
    private String fromWho;
    //挑战标题
    private String chaTitle;
    //答题资源类型
    private String chaResType;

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

    public int getChaType() {
        return chaType;
    }

    public void setChaType(int chaType) {
        this.chaType = chaType;
    }

    public String getChaContent() {
        return chaContent;
    }

    public void setChaContent(String chaContent) {
        this.chaContent = chaContent;
    }

    /**
     * All question ids are held in one String, the same form that
     * StudentClassService.startChallenge sends.
     */
    public String getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public String getFromWho() {
        return fromWho;
    }

    public void setFromWho(String fromWho) {
        this.fromWho = fromWho;
    }

    public String getChaTitle() {
        return chaTitle;
    }

    public void setChaTitle(String chaTitle) {
        this.chaTitle = chaTitle;
    }

    /**
     * chaResType is stored as a String while chaType is an int; StudentClassService.startChallenge
     * sends its int chaResType argument under the chaType key, so the two must not be treated as
     * interchangeable.
     */
    public String getChaResType() {
        return chaResType;
    }

    public void setChaResType(String chaResType) {
        this.chaResType = chaResType;
    }
}
