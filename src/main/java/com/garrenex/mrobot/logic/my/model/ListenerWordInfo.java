package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * A dictation word the user wrote wrong: the word, its wrong rate as text and its audio.
 */
public class ListenerWordInfo implements Serializable {
    private String questionContent;
    private String wrongLv;
    private String voiceUrl;

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getWrongLv() {
        return wrongLv;
    }

    public void setWrongLv(String wrongLv) {
        this.wrongLv = wrongLv;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
