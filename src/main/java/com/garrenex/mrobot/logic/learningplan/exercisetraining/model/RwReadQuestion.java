package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

/**
 * One sub-question of a passage group (RWYDT, task reading): the passage title and picture, the group's
 * questionType (0 picks the "Tt" page layout) and the choice or fill question itself. The reading
 * kinds do not extend each other, since every instanceof chain tests ReadQuestion first.
 */
public class RwReadQuestion extends BaseQuestion implements Serializable {
    private String qTitle;
    private String qTitlePicUrl;
    private int questionType;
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

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public BaseQuestion getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion question) {
        this.question = question;
    }
}
