package com.tencent.rmonitor.base.plugin.listener;

/** Stand-in for RMonitor's listener base type (com.tencent.rmonitor.base.plugin.listener). */
public interface IBaseListener {
}
