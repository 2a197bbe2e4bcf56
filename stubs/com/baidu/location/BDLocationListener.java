/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener. No package registry
 * serves the Baidu SDK, so this interface takes its place.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
