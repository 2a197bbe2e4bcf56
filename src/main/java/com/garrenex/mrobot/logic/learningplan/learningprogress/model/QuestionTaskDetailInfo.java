package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;

/**
 * Question task of a week plan: qType tells what to open ("Kpoint" knowledge point, "Ipss" question
 * type, "Npss" past paper, "4"/"5" paper) and qId is the id of that item.
 */
public class QuestionTaskDetailInfo implements Serializable {
    private String qType;
    private String qId;
    private String qName;

    public String getqType() {
        return qType;
    }

    public void setqType(String qType) {
        this.qType = qType;
    }

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }
}
