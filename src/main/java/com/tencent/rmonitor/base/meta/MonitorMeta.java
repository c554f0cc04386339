/*
 * Abstract base for monitoring data objects, which inherit pooled reuse from
 * RecyclablePool.Recyclable.
 */
package com.tencent.rmonitor.base.meta;

import com.tencent.bugly.common.utils.RecyclablePool;

import androidx.annotation.Keep;

@Keep
public abstract class MonitorMeta extends RecyclablePool.Recyclable {
}
