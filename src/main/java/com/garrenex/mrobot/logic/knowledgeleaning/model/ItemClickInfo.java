package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;

/**
 * The knowledge point tapped in a knowledge list: its id, name and row position.
 */
public class ItemClickInfo implements Serializable {
    private String kId;
    private String kName;
    private int position;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
