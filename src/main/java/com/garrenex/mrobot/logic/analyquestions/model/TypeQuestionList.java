/*
 * Serializable data holder for a topic video: a cover URL, a video URL, an id, a name, a list of
 * question entries and an int hasMoreVideo. Each QuestionListEntity holds a question's cover URL,
 * id, another id, video URL and a checked flag that starts false. Both classes implement
 * Serializable, so Java serialization can write an instance together with its question list, as
 * long as the list implementation is itself serializable.
 */
package com.garrenex.mrobot.logic.analyquestions.model;

import java.io.Serializable;
import java.util.List;

public class TypeQuestionList implements Serializable {

    private String tVideoCoverUrl;
    private String tVideoUrl;
    private String tVideoCCId;
    private String tVideoName;
    /**
     * Null until set; getQuestionList returns this same list, so changes made through it change
     * this object.
     */
    private List<QuestionListEntity> questionList;
    /**
     * Stored as a raw int; this class assigns no meaning to its values.
     */
    private int hasMoreVideo;

    public void setTVideoCoverUrl(String tVideoCoverUrl) {
        this.tVideoCoverUrl = tVideoCoverUrl;
    }

    public void setTVideoCCId(String tVideoCCId) {
        this.tVideoCCId = tVideoCCId;
    }

    public void setQuestionList(List<QuestionListEntity> questionList) {
        this.questionList = questionList;
    }

    public String getTVideoCoverUrl() {
        return tVideoCoverUrl;
    }

    public String getTVideoCCId() {
        return tVideoCCId;
    }

    public List<QuestionListEntity> getQuestionList() {
        return questionList;
    }


    /**
     * Static nested, so entries can be created and serialized without an enclosing
     * TypeQuestionList.
     */
    public static class QuestionListEntity implements Serializable{

        private String qVideoCoverUrl;
        private String qId;
        private String qVideoCCId;
        private String qVideoUrl;
        /**
         * Starts false and changes only through setIsChecked.
         */
        private boolean isChecked = false;//默认为未选中

        public void setQVideoCCId(String qVideoCCId) {
            this.qVideoCCId = qVideoCCId;
        }

        public void setQVideoCoverUrl(String qVideoCoverUrl) {
            this.qVideoCoverUrl = qVideoCoverUrl;
        }

        public void setQId(String qId) {
            this.qId = qId;
        }

        public String getQVideoCCId() {
            return qVideoCCId;
        }


        public String getQVideoCoverUrl() {
            return qVideoCoverUrl;
        }


        public String getQId() {
            return qId;
        }

        /**
         * This getter and its setter use a lowercase q after get and set, unlike the other QVideo
         * accessors.
         */
        public String getqVideoUrl() {
            return qVideoUrl;
        }

        public void setqVideoUrl(String qVideoUrl) {
            this.qVideoUrl = qVideoUrl;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean checked) {
            isChecked = checked;
        }
    }


    /**
     * The tVideoUrl and tVideoName accessors also use a lowercase t, unlike getTVideoCoverUrl and
     * getTVideoCCId.
     */
    public String gettVideoUrl() {
        return tVideoUrl;
    }

    public void settVideoUrl(String tVideoUrl) {
        this.tVideoUrl = tVideoUrl;
    }

    public int getHasMoreVideo() {
        return hasMoreVideo;
    }

    public void setHasMoreVideo(int hasMoreVideo) {
        this.hasMoreVideo = hasMoreVideo;
    }

    public String gettVideoName() {
        return tVideoName;
    }

    public void settVideoName(String tVideoName) {
        this.tVideoName = tVideoName;
    }
}
