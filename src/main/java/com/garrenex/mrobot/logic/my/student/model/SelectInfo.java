/*
 * Records which level-3 knowledge point was picked: its row position in the list, its id and its
 * name, so the choice can be passed on as one object.
 */
package com.garrenex.mrobot.logic.my.student.model;

import java.io.Serializable;

/**
 * The level-3 knowledge point picked in the knowledge list, with its row index.
 */
public class SelectInfo implements Serializable {
    /**
     * Because this is an int, an unset bean points at row 0, the first row; the field has no
     * separate value for "nothing picked".
     */
    private int index;
    private String knowledgeId;
    private String knowledgeName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }
}
