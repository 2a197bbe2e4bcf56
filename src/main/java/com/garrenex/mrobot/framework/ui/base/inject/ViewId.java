/*
 * Marks a field for Injector to fill with the view of the given id. The default 0 is skipped.
 */
package com.garrenex.mrobot.framework.ui.base.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewId {

    int value() default 0;

}
