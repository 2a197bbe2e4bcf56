/*
 * Holds one mock exam paper as a pair of strings, its id and its name, in a serializable bean.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * 模拟试卷
 */
public class SimulationPaperInfo implements Serializable {
    private String paperId;
    private String paperName;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }
}
