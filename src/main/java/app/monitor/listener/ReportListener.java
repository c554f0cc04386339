/*
 * A listener extending IBaseListener that receives a list of BitmapInfo results through onResult.
 */
package app.monitor.listener;

import app.sample.BitmapInfo;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.List;

public interface ReportListener extends IBaseListener {
    void onResult(List<BitmapInfo> list);
}
