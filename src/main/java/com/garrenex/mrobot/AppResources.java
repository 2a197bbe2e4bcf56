package com.garrenex.mrobot;

import com.garrenex.mrobot.highSchoolExamSchool.R;

/**
 * Attribute sets of the app's own views, as declared in res/values (R.styleable).
 */
public final class AppResources {

    public static final class styleable {
        /** [0] layout of the button, [1] the animation shown while playing. */
        public static final int[] VoiceView = R.styleable.VoiceView;
        /** [0] stroke width of the ring. */
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        /** [0] 0 packs the two children from the left, 1 against the right edge. */
        public static final int[] RelativeAlignGroup = R.styleable.RelativeAlignGroup;
    }
}
