/*
 * Declares the callbacks a scan listener receives: errors with a code, status changes and
 * completion.
 */
package app.event;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

public interface ScanEventListener extends IBaseListener {

    void onError(String s, int errCode);

    void onStatus(int status);

    void onFinish();
}
