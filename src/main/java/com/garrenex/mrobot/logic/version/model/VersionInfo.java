/*
 * Carries the app version published on the server: its number, its display name, the address to
 * download it and a text describing it.
 */
package com.garrenex.mrobot.logic.version.model;

import java.io.Serializable;

/**
 * 线上的app版本描述信息. A versionCode above the installed one means an update can be downloaded
 * from downloadUrl.
 */
public class VersionInfo implements Serializable {

    /**
     * For example, 12 against an installed 11 means an update, and 11 or lower means none. An
     * omitted value reads 0, which never exceeds a positive installed code.
     */
    private int versionCode;
    /**
     * This is text for showing only; nothing here compares it, since versionCode carries the
     * order.
     */
    private String versionName;
    private String downloadUrl;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
