/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage. No package registry
 * serves the Umeng SDK, so this plain class takes its place: an image to share, kept as its file.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }
}
