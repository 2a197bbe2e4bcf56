package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a submitted week paper: the score and the knowledge points with the ids of the
 * questions answered wrong.
 */
public class QuestionResultInfo implements Serializable {
    private int score;
    private List<KnowledgeInfo> result;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<KnowledgeInfo> getResult() {
        return result;
    }

    public void setResult(List<KnowledgeInfo> result) {
        this.result = result;
    }
}
