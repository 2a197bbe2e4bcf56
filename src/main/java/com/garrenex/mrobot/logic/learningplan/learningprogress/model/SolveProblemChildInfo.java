package com.garrenex.mrobot.logic.learningplan.learningprogress.model;

import java.io.Serializable;

/**
 * Serializable model of a video task detail, produced as a single object by
 * LearningProgressApi.loadVideoTaskDetail. It holds the video's id, name, cover URL and playback
 * URL.
 */
public class SolveProblemChildInfo implements Serializable {

    /**
     * All four start as null until their setters run; the accessors do no checks.
     */
    private String gvideoId, gvideoName, gvideoCoverUrl, gvideoUrl;

    public String getGvideoId() {
        return gvideoId;
    }

    public void setGvideoId(String gvideoId) {
        this.gvideoId = gvideoId;
    }

    public String getGvideoName() {
        return gvideoName;
    }

    public void setGvideoName(String gvideoName) {
        this.gvideoName = gvideoName;
    }

    public String getGvideoCoverUrl() {
        return gvideoCoverUrl;
    }

    public void setGvideoCoverUrl(String gvideoCoverUrl) {
        this.gvideoCoverUrl = gvideoCoverUrl;
    }

    public String getGvideoUrl() {
        return gvideoUrl;
    }

    public void setGvideoUrl(String gvideoUrl) {
        this.gvideoUrl = gvideoUrl;
    }
}
