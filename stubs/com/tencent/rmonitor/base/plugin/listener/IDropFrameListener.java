package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

/** Stand-in for RMonitor's drop-frame listener (com.tencent.rmonitor.base.plugin.listener): told each record. */
public interface IDropFrameListener extends IBaseListener {
    void onRecordData(DropFrameResultMeta meta);
}
