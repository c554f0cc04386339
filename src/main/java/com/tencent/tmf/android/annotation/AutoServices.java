/*
 * Compile-time marker with the same shape as AutoService; SOURCE retention keeps it out of class
 * files and out of reach of reflection.
 */
package com.tencent.tmf.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation; the generated ModuleInit_* classes add it to the ServiceCenter
 * under these interfaces.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface AutoServices {
    /**
     * Required element; every use must list the array.
     */
    Class<?>[] interfaces();
}
