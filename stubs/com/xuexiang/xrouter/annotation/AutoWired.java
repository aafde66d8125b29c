// Stand-in for XRouter's @AutoWired: marks a page field filled from its arguments by the $$XRouter$$AutoWired class.
package com.xuexiang.xrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface AutoWired {
    /** Argument key; empty means the field name. */
    String name() default "";
}
