/*
 * Part of the stand-in for the handmark pull-to-refresh library (no package registry serves it):
 * the library's resource class under its obfuscated name com.handmark.pulltorefresh.library.k,
 * which the first commit's RotateLoadingLayout reads. The values are the app's merged resources
 * (res/values/stubs_values.xml and res/drawable/default_ptr_rotate.xml).
 */
package com.handmark.pulltorefresh.library;

import com.garrenex.mrobot.highSchoolExamSchool.R;

public final class k {

    private k() {
    }

    /** Drawables. */
    public static final class d {

        public static final int default_ptr_rotate = R.drawable.default_ptr_rotate;

        private d() {
        }
    }

    /** Styleable indexes. */
    public static final class h {

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling;

        private h() {
        }
    }
}
