/*
 * Serializable model of one answer option, held in the options list of EtcInfo. It carries the
 * option's id, text, picture and type, an int answer marker, several string slots for the
 * learner's own option, and a flag for a confirm click. Each accessor reads or writes its field
 * directly with no checks.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

public class OptionInfo implements Serializable {
    /**
     * All of these start as null until their setters run.
     */
    private String optionId, optionContent, optionPicUrl, myOption, optionType, myOptype,
            myOption2,myOption1;
    /**
     * Starts at 0 when never set.
     */
    private int isAnswer;

    /**
     * Package-private rather than private, so code in this package can read or write it directly,
     * bypassing isHasClickOk and setHasClickOk; it starts false.
     */
    boolean hasClickOk;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionPicUrl() {
        return optionPicUrl;
    }

    public void setOptionPicUrl(String optionPicUrl) {
        this.optionPicUrl = optionPicUrl;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getMyOption() {
        return myOption;
    }

    public void setMyOption(String myOption) {
        this.myOption = myOption;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getMyOptype() {
        return myOptype;
    }

    public void setMyOptype(String myOptype) {
        this.myOptype = myOptype;
    }

    public String getMyOption2() {
        return myOption2;
    }

    public void setMyOption2(String myOption2) {
        this.myOption2 = myOption2;
    }

    public String getMyOption1() {
        return myOption1;
    }

    public void setMyOption1(String myOption1) {
        this.myOption1 = myOption1;
    }

    public boolean isHasClickOk() {
        return hasClickOk;
    }

    public void setHasClickOk(boolean hasClickOk) {
        this.hasClickOk = hasClickOk;
    }
}
