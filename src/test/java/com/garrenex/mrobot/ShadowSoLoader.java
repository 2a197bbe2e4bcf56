package com.garrenex.mrobot;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SoLoader.init needs ApplicationInfo.nativeLibraryDir (null under Robolectric): use SoLoader's own test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
