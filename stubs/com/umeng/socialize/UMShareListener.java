/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareListener. No package registry
 * serves the Umeng SDK, so this interface takes its place with the callbacks the app implements.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);

    void onCancel(SHARE_MEDIA platform);
}
