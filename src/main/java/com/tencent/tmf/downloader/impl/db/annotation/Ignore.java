/*
 * Marks a field, kept at runtime, that BaseDao leaves out of both table creation and
 * ContentValues.
 */
package com.tencent.tmf.downloader.impl.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore
{
}
