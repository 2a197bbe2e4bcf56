/*
 * Holds a class notice as two strings, its text and its publish date, both kept as received with
 * no parsing.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * The notice of a class.
 */
public class ClassNoticeInfo implements Serializable {
    private String content;
    private String publishDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
