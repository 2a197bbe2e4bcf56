/*
 * Declares a nested annotation, kept at runtime and allowed only on methods, whose ids element
 * takes an array of view ids.
 */
package com.garrenex.mrobot.framework.ui.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Events {
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface OnClick {
        /**
         * view id
         */
        int[] ids();
    }

}
