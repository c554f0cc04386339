/*
 * Keeps the Flutter method-channel result for a QR scan request; the handler passed to the
 * constructor is not kept.
 */
package channel.server;

import io.flutter.plugin.common.MethodChannel;

import app.plugin.TriCallback;

public class QrScanCallback implements TriCallback<String, String, Boolean> {
    public final MethodChannel.Result result;

    public QrScanCallback(ServerPageChannelHandler channelHandler, MethodChannel.Result result) {
        this.result = result;
    }
}
