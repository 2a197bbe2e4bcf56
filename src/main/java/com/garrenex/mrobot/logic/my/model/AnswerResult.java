package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * Score returned by a knowledge or paper submit.
 */
public class AnswerResult implements Serializable {
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
