/*
 * Plugin on the diagnosis message channel whose handler is a new DiagnosisStatusTracker.
 * reportStatus wraps the tracker's bit mask under "status" and sends it as "send_diag_status" on
 * the main thread.
 */
package diagnosis2;

import java.util.HashMap;

import app.plugin.PluginHandler;
import flutter.channel.ChannelSender;

/**
 * 诊断结果上报的message channel
 */
public class DiagnosisChannel extends PluginHandler<DiagnosisStatusTracker> {

    public DiagnosisChannel() {
        super(new DiagnosisStatusTracker(), "com.tencent.ioa/channel_diagnosis");
    }

    /**
     * 向flutter侧发送诊断状态
     */
    public void reportStatus(int status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        ChannelSender channel = methodChannel;
        // Does nothing while methodChannel is null, so status changes that arrive before the
        // channel exists are dropped.
        if (channel != null) {
            channel.invokeOnMain("send_diag_status", map);
        }
    }
}
