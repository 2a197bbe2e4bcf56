/*
 * Question model for exercise training that extends BaseQuestion and adds the stem text and
 * picture, the answer analysis and video analysis, an edit type, the option list, the learner's
 * answer state and a display position. It overrides the qId accessors, so BaseQuestion code that
 * calls them works with this class's qId field. Every field is read and written through plain
 * accessors with no checks, so the model holds whatever its caller sets.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.List;

public class EtcInfo extends BaseQuestion implements Serializable {

    private String qId, qContent, qContentPicUrl, answerAnalysis, answerVideoAnalysis,
            editType;
    /**
     * Both start at 0 when never set, so a 0 read back cannot be told apart from an explicit 0.
     */
    private int isRight, myOptionId;
    /**
     * Stays null until setOptions is called; getOptions hands back the same list reference, so
     * changes to it show in this object.
     */
    private List<OptionInfo> options;

    /**
     * Unlike the other int fields, which start at 0, this one starts at 2, so a new object reads 2
     * from getMyChoise until setMyChoise is called.
     */
    private int myChoise = 2;// 默认都是未选择

    private int orderIndex;

    /**
     * Overrides the BaseQuestion getter, so callers holding a BaseQuestion read this class's qId.
     */
    @Override
    public String getqId() {
        return qId;
    }

    @Override
    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public String getqContentPicUrl() {
        return qContentPicUrl;
    }

    public void setqContentPicUrl(String qContentPicUrl) {
        this.qContentPicUrl = qContentPicUrl;
    }

    public String getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(String answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }

    public String getAnswerVideoAnalysis() {
        return answerVideoAnalysis;
    }

    public void setAnswerVideoAnalysis(String answerVideoAnalysis) {
        this.answerVideoAnalysis = answerVideoAnalysis;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getMyOptionId() {
        return myOptionId;
    }

    public void setMyOptionId(int myOptionId) {
        this.myOptionId = myOptionId;
    }

    public List<OptionInfo> getOptions() {
        return options;
    }

    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public int getMyChoise() {
        return myChoise;
    }

    public void setMyChoise(int myChoise) {
        this.myChoise = myChoise;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }
}
