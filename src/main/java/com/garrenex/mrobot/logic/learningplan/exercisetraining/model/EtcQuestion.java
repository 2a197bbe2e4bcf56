package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

/**
 * One line of an error-correction passage ("ETC"): the passage title, whose lines are separated
 * by "|", its picture and the EtcInfo of this line.
 */
public class EtcQuestion extends BaseQuestion implements Serializable {
    private String qTitle;
    private String qTitlePicUrl;
    private BaseQuestion question;

    public String getqTitle() {
        return qTitle;
    }

    public void setqTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    public String getqTitlePicUrl() {
        return qTitlePicUrl;
    }

    public void setqTitlePicUrl(String qTitlePicUrl) {
        this.qTitlePicUrl = qTitlePicUrl;
    }

    public BaseQuestion getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion question) {
        this.question = question;
    }
}
