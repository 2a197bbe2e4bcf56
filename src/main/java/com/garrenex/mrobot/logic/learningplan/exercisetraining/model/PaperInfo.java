package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A loaded paper: the question count shown in the title, the time allowed, every question in
 * section order and the questions the pager shows (all of them, or only some in review).
 */
public class PaperInfo implements Serializable {
    private int qAmount;
    private long totalTime;
    private List<BaseQuestion> questions;
    /**
     * Filled and cleared in place by QuestionActivity.
     */
    private List<BaseQuestion> viewQuestions = new ArrayList<BaseQuestion>();

    public int getqAmount() {
        return qAmount;
    }

    public void setqAmount(int qAmount) {
        this.qAmount = qAmount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public List<BaseQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<BaseQuestion> questions) {
        this.questions = questions;
    }

    public List<BaseQuestion> getViewQuestions() {
        return viewQuestions;
    }

    public void setViewQuestions(List<BaseQuestion> viewQuestions) {
        this.viewQuestions = viewQuestions;
    }
}
