/*
 * Method annotation holding an array of view ids, kept at runtime so that reflection can read
 * them.
 */
package com.garrenex.mrobot.framework.ui.base.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Without RUNTIME retention, reflection would not see this annotation, and the ids could not be
 * read.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemLongClick {
    /**
     * view id
     */
    int[] ids();
}
