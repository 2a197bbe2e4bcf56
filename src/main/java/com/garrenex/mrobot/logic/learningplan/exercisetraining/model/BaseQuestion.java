package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

/**
 * Common base of every question kind in a paper: its id and the result the answer checker
 * gives it. EtcInfo keeps its own qId and overrides both accessors.
 */
public class BaseQuestion implements Serializable {
    private String qId;
    /**
     * Unanswered until an answer checker sets it.
     */
    private ResultType resultType = ResultType.EMPTY_TYPE;

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * Result of checking the learner's answer.
     */
    public enum ResultType {
        EMPTY_TYPE, WRONG_TYPE, RIGHT_TYPE
    }
}
