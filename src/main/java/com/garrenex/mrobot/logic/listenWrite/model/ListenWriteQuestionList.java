/*
 * Holds one graded dictation word: what the user wrote, the right spelling and an int flag for the
 * outcome.
 */
package com.garrenex.mrobot.logic.listenWrite.model;

import java.io.Serializable;

/**
 * 一个单词的批改结果。isRight 0 为错
 */
public class ListenWriteQuestionList implements Serializable {
    private String userAnswer;
    private String rightAnswer;
    /**
     * Because this is an int, an unset or omitted value also reads 0, so such an entry counts as a
     * wrong word.
     */
    private int isRight;

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }
}
