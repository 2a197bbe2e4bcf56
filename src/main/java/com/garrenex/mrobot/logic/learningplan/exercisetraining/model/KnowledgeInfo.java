package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;
import java.util.List;

/**
 * A knowledge point of an answer result, with the ids of its questions answered wrong.
 */
public class KnowledgeInfo implements Serializable {
    private String kId;
    private String kName;
    private List<String> wrongQIdList;

    public String getkId() {
        return kId;
    }

    public void setkId(String kId) {
        this.kId = kId;
    }

    public String getkName() {
        return kName;
    }

    public void setkName(String kName) {
        this.kName = kName;
    }

    public List<String> getWrongQIdList() {
        return wrongQIdList;
    }

    public void setWrongQIdList(List<String> wrongQIdList) {
        this.wrongQIdList = wrongQIdList;
    }
}
