/*
 * Serializable bean for the top-level question-type list. The list holds ResultEntity items, each
 * with an id, a name and its child types, and each child carries two int flags. It has only plain
 * getters and setters, with no defaults for the lists, so an object can be filled property by
 * property and put whole into a Serializable extra.
 */
package com.garrenex.mrobot.logic.analyquestions.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一级题型列表：每个一级题型带它的子题型
 */
public class TopQTypeList implements Serializable {

    /**
     * Null until set, so callers must check before walking it.
     */
    private List<ResultEntity> result;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * 一级题型
     */
    public static class ResultEntity implements Serializable {
        private String tId;
        private String tName;
        /**
         * No default list, so a top-level type sent without children returns null here, not an
         * empty list.
         */
        private List<ChildTypeEntity> childType;

        public void setTId(String tId) {
            this.tId = tId;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public void setChildType(List<ChildTypeEntity> childType) {
            this.childType = childType;
        }

        public String getTId() {
            return tId;
        }

        public String getTName() {
            return tName;
        }

        public List<ChildTypeEntity> getChildType() {
            return childType;
        }

        /**
         * 子题型。toType 1 有技巧视频，hasQuestion 0 有例题
         */
        public static class ChildTypeEntity implements Serializable {
            private String tId;
            private String tName;
            /**
             * An int defaults to 0, so a value that was never set reads as having no skill video.
             */
            private int toType;
            /**
             * The sense is inverted: 0 means example questions exist. Since 0 is also the default,
             * a value that was never set reads as having examples.
             */
            private int hasQuestion;

            public void setTId(String tId) {
                this.tId = tId;
            }

            public void setTName(String tName) {
                this.tName = tName;
            }

            public void setToType(int toType) {
                this.toType = toType;
            }

            public void setHasQuestion(int hasQuestion) {
                this.hasQuestion = hasQuestion;
            }

            public String getTId() {
                return tId;
            }

            public String getTName() {
                return tName;
            }

            public int getToType() {
                return toType;
            }

            public int getHasQuestion() {
                return hasQuestion;
            }
        }
    }
}
