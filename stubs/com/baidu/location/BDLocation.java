/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation. No package registry serves
 * the Baidu SDK, so this plain class takes its place: a location that carries the province.
 */
package com.baidu.location;

public class BDLocation {

    private final String province;

    public BDLocation(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
