/*
 * Serializable bean for one knowledge point: its id, name and content, and the user's share of
 * wrong answers on it.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * A knowledge point the user often gets wrong, with the share of wrong answers as text ("35%").
 */
public class KnowledgeAnalysisInfo implements Serializable {
    private String kId;
    private String kName;
    private String kContent;
    /**
     * Kept as text with its percent sign, so sorting or comparing needs the number taken out
     * first: "35%" becomes 35 once the trailing % is removed.
     */
    private String wrongPercent;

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

    public String getkContent() {
        return kContent;
    }

    public void setkContent(String kContent) {
        this.kContent = kContent;
    }

    public String getWrongPercent() {
        return wrongPercent;
    }

    public void setWrongPercent(String wrongPercent) {
        this.wrongPercent = wrongPercent;
    }
}
