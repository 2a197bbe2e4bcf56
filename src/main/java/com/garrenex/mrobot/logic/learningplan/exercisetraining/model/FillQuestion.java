package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fill-in question ("TKT"): one option per blank, whose optionContent lists the accepted
 * answers separated by "|" and whose myOption holds what the learner typed.
 */
public class FillQuestion extends BaseQuestion implements Serializable {
    private String qContent;
    private String qContentPicUrl;
    private String answerAnalysis;
    private String answerVideoAnalysis;
    /**
     * Never null: the answer json and FillView walk it directly.
     */
    private List<OptionInfo> options = new ArrayList<OptionInfo>();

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
}
