/*
 * Holds one dictation word in a serializable bean: the id of the word, the address of its audio,
 * and the answer the user wrote for it, each kept as a string.
 */
package com.garrenex.mrobot.logic.listenWrite.model;

import java.io.Serializable;

/**
 * 听写的一个单词：语音地址，以及用户写下的答案
 */
public class ListenWriteInfo implements Serializable {
    private String qId;
    private String voiceUrl;
    private String answer;

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
