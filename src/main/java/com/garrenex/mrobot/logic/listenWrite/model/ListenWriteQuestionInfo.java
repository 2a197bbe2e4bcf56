/*
 * Carries the graded result of one dictation submit: the overall score as text, and one
 * ListenWriteQuestionList entry for each word, giving what the user wrote beside the right answer.
 */
package com.garrenex.mrobot.logic.listenWrite.model;

import java.io.Serializable;
import java.util.List;

/**
 * 听写提交后的结果：得分和每个单词的对错
 */
public class ListenWriteQuestionInfo implements Serializable {
    private String score;
    /**
     * This is null until set, since nothing here fills it with an empty list, so check it before
     * looping.
     */
    private List<ListenWriteQuestionList> allSubmitTxtInfos;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<ListenWriteQuestionList> getAllSubmitTxtInfos() {
        return allSubmitTxtInfos;
    }

    public void setAllSubmitTxtInfos(List<ListenWriteQuestionList> allSubmitTxtInfos) {
        this.allSubmitTxtInfos = allSubmitTxtInfos;
    }
}
