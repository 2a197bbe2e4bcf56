package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * One wrong question of the library. qContent is html with its entities escaped once more, and
 * qType is the question type 0..8 (choice, fill, reading, listening, ...).
 */
public class WrongQuestion implements Serializable {
    private String qId;
    private String qContent;
    private int qType;
    private String qContentPicUrl;

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public int getqType() {
        return qType;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }

    public String getqContentPicUrl() {
        return qContentPicUrl;
    }

    public void setqContentPicUrl(String qContentPicUrl) {
        this.qContentPicUrl = qContentPicUrl;
    }
}
