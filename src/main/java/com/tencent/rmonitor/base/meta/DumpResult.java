/*
 * Mutable outcome of an hprof dump, where both paths default to empty strings rather than null.
 */
package com.tencent.rmonitor.base.meta;

import androidx.annotation.Keep;

@Keep
public final class DumpResult {

    public String zipFilePath = "";

    public boolean success;

    public long hprofFileSize;

    public String hprofPath = "";
}
