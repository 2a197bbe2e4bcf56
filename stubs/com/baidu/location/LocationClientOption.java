/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. No package
 * registry serves the Baidu SDK, so this plain class takes its place and keeps the options the app
 * sets. Only the scan span changes what the stand-in LocationClient does.
 */
package com.baidu.location;

public class LocationClientOption {

    /** Priority: network first. */
    public static final int NetWorkFirst = 2;

    boolean openGps;
    String coorType;
    boolean needAddress;
    int priority;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Interval between two locations in milliseconds. Below 1000 the client locates once.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
