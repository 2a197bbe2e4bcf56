/*
 * Bundles per-item selection state across three levels: an id per level, names for the first two,
 * a ChildLevelKnowledge list per level, a position per level and an overall position. All fields
 * are public, and the getters and setters read and write those same fields, so either path sees
 * the same value. KnowlodgeState keeps these objects keyed by id.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public String kNameFirst;
    public String kNameSecond;
    /**
     * There is no third name field; only the id, data and position fields come in threes.
     */
    public String kIdFirst;
    public String kIdSecond;
    public String kIdThird;
    /**
     * The field name starts with a capital letter; setFirstData and getFirstData read and write
     * it.
     */
    public ChildLevelKnowledge FirstData;
    public ChildLevelKnowledge SecondData;
    public ChildLevelKnowledge thirdData;
    /**
     * Starts at 1, while the three per-level positions below start at -1; each keeps its start
     * value until a setter or a direct write changes it.
     */
    public int position = 1;
    public int firstPosition = -1;
    public int secondPosition = -1;
    public int thirdPosition = -1;

    /**
     * Getter and setter names keep the lowercase k after get or set, matching the field names as
     * written.
     */
    public String getkIdFirst() {
        return kIdFirst;
    }

    public void setkIdFirst(String kIdFirst) {
        this.kIdFirst = kIdFirst;
    }

    public String getkIdSecond() {
        return kIdSecond;
    }

    public void setkIdSecond(String kIdSecond) {
        this.kIdSecond = kIdSecond;
    }

    public String getkIdThird() {
        return kIdThird;
    }

    public void setkIdThird(String kIdThird) {
        this.kIdThird = kIdThird;
    }

    public String getkNameSecond() {
        return kNameSecond;
    }

    public void setkNameSecond(String kNameSecond) {
        this.kNameSecond = kNameSecond;
    }

    public String getkNameFirst() {
        return kNameFirst;
    }

    public void setkNameFirst(String kNameFirst) {
        this.kNameFirst = kNameFirst;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ChildLevelKnowledge getFirstData() {
        return FirstData;
    }

    public void setFirstData(ChildLevelKnowledge firstData) {
        FirstData = firstData;
    }

    public ChildLevelKnowledge getSecondData() {
        return SecondData;
    }

    public void setSecondData(ChildLevelKnowledge secondData) {
        SecondData = secondData;
    }


    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public int getThirdPosition() {
        return thirdPosition;
    }

    public void setThirdPosition(int thirdPosition) {
        this.thirdPosition = thirdPosition;
    }

    public ChildLevelKnowledge getThirdData() {
        return thirdData;
    }

    public void setThirdData(ChildLevelKnowledge thirdData) {
        this.thirdData = thirdData;
    }
}
