/*
 * Choice-question model that adds the stem, its picture, text and video analysis, the options and
 * the learner's pick to BaseQuestion's id and check result. Nothing here changes resultType, so it
 * stays EMPTY_TYPE until an answer checker sets it.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.List;

/**
 * Choice question ("DXT"): the stem, its options (isAnswer 1 marks the right one) and the
 * option id the learner picked, empty while unanswered.
 */
public class ChoiceQuestion extends BaseQuestion implements Serializable {
    private String qContent;
    private String qContentPicUrl;
    private String answerAnalysis;
    private String answerVideoAnalysis;
    /**
     * Null until set; unlike FillQuestion there is no default empty list, so callers must check
     * before iterating.
     */
    private List<OptionInfo> options;
    /**
     * Starts as null rather than "", so an unanswered check has to accept both null and empty.
     */
    private String myOptionId;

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

    public List<OptionInfo> getOptions() {
        return options;
    }

    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public String getMyOptionId() {
        return myOptionId;
    }

    public void setMyOptionId(String myOptionId) {
        this.myOptionId = myOptionId;
    }
}
