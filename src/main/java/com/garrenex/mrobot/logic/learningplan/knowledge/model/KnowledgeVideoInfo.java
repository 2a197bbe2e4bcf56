/*
 * Serializable model of a knowledge-point video, carrying its cover URL, CC id and video URL plus
 * a list of KnowledgeCVideoInfo sub-videos. KnowledgeVideoApi parses its response list into
 * objects of this class.
 */
package com.garrenex.mrobot.logic.learningplan.knowledge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识点视频Model
 */

public class KnowledgeVideoInfo implements Serializable {
    private String kVideoCoverUrl, kVideoCCId, kVideoUrl;
    /**
     * Starts as an empty list, so getcVideoList returns a non-null list until setcVideoList is
     * given null; the setter stores the given reference without copying it.
     */
    private List<KnowledgeCVideoInfo> cVideoList = new ArrayList<>();

    public String getkVideoCoverUrl() {
        return kVideoCoverUrl;
    }

    public void setkVideoCoverUrl(String kVideoCoverUrl) {
        this.kVideoCoverUrl = kVideoCoverUrl;
    }

    public String getkVideoCCId() {
        return kVideoCCId;
    }

    public void setkVideoCCId(String kVideoCCId) {
        this.kVideoCCId = kVideoCCId;
    }

    public List<KnowledgeCVideoInfo> getcVideoList() {
        return cVideoList;
    }

    public void setcVideoList(List<KnowledgeCVideoInfo> cVideoList) {
        this.cVideoList = cVideoList;
    }

    public String getkVideoUrl() {
        return kVideoUrl;
    }

    public void setkVideoUrl(String kVideoUrl) {
        this.kVideoUrl = kVideoUrl;
    }
}
