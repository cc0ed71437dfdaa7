/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSAnnotation, the page id a
 * screen is logged under.
 */
package com.gsbaselib.base.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GSAnnotation {
    String pageId() default "";
}
