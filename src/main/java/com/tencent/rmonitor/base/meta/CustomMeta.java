/*
 * Holds two custom string values as an immutable pair, and @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.tencent.rmonitor.base.meta;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

@Keep
public final class CustomMeta {

    private final String firstCustomField;

    private final String secondCustomField;

    public CustomMeta(String firstCustomField, String secondCustomField) {
        // Both arguments are checked before any field is set, so a null in either one makes
        // construction fail, and neither getter can return null.
        Intrinsics.checkNotNull(firstCustomField, "firstCustomField");
        Intrinsics.checkNotNull(secondCustomField, "secondCustomField");

        this.firstCustomField = firstCustomField;
        this.secondCustomField = secondCustomField;
    }

    public final String getFirstCustomField() {
        return firstCustomField;
    }

    public final String getSecondCustomField() {
        return secondCustomField;
    }
}
