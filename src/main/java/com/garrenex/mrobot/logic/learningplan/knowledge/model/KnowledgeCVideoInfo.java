/*
 * Serializable model of one concept sub-video under a knowledge point, holding its cover URL, CC
 * id and video URL.
 */
package com.garrenex.mrobot.logic.learningplan.knowledge.model;

import java.io.Serializable;

/**
 * 知识点下概念子视频
 */

public class KnowledgeCVideoInfo implements Serializable {

    /**
     * All three start as null until their setters run.
     */
    private String cVideoCoverUrl, cVideoCCId, cVideoUrl;

    public String getcVideoCoverUrl() {
        return cVideoCoverUrl;
    }

    public void setcVideoCoverUrl(String cVideoCoverUrl) {
        this.cVideoCoverUrl = cVideoCoverUrl;
    }

    public String getcVideoCCId() {
        return cVideoCCId;
    }

    public void setcVideoCCId(String cVideoCCId) {
        this.cVideoCCId = cVideoCCId;
    }

    public String getcVideoUrl() {
        return cVideoUrl;
    }

    public void setcVideoUrl(String cVideoUrl) {
        this.cVideoUrl = cVideoUrl;
    }
}
