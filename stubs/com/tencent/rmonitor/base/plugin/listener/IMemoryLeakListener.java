package com.tencent.rmonitor.base.plugin.listener;

/** Stand-in for RMonitor's memory-leak listener type (com.tencent.rmonitor.base.plugin.listener); the app calls none of its callbacks. */
public interface IMemoryLeakListener extends IBaseListener {
}
