/*
 * Compile-time marker for module classes; SOURCE retention keeps it out of class files, so only
 * the processor sees it.
 */
package com.tencent.tmf.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module class; the generated ModuleInit_* classes register it with this priority.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Module {
    /**
     * Modules that leave it out get 0.
     */
    int priority() default 0;
}
