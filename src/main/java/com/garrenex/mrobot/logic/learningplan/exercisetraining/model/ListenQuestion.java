package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

/**
 * One sub-question of a listening group ("TLT"): the title, its picture, the audio url and
 * the choice or fill question itself.
 */
public class ListenQuestion extends BaseQuestion implements Serializable {
    private String qTitle;
    private String qTitlePicUrl;
    private String qTitleMediaUrl;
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

    public String getqTitleMediaUrl() {
        return qTitleMediaUrl;
    }

    public void setqTitleMediaUrl(String qTitleMediaUrl) {
        this.qTitleMediaUrl = qTitleMediaUrl;
    }

    public BaseQuestion getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion question) {
        this.question = question;
    }
}
