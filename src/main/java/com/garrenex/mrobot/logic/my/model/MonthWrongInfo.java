/*
 * Serializable holder grouping wrong answers by month: a long timestamp for the month, a count,
 * and the list of WrongQuestion entries. wrongAmount is stored separately, so nothing here keeps
 * it equal to the list's size.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;
import java.util.List;

public class MonthWrongInfo implements Serializable {
    private long monthTimeStamp;
    private int wrongAmount;
    private List<WrongQuestion> questionList;

    public long getMonthTimeStamp() {
        return monthTimeStamp;
    }

    public void setMonthTimeStamp(long monthTimeStamp) {
        this.monthTimeStamp = monthTimeStamp;
    }

    public int getWrongAmount() {
        return wrongAmount;
    }

    public void setWrongAmount(int wrongAmount) {
        this.wrongAmount = wrongAmount;
    }

    public List<WrongQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<WrongQuestion> questionList) {
        this.questionList = questionList;
    }
}
