/*
 * Applies an AsyncTimeout to a socket. When the deadline fires, timedOut closes the socket, and
 * newTimeoutException reports the failure as a SocketTimeoutException.
 */
package okio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import vpn.helpers.VpnUtils;

public final class SocketAsyncTimeout extends AsyncTimeout {
    public final Socket socket;
    public final Logger logger;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
        this.logger = Logger.getLogger("okio.Okio");
    }

    @Override // okio.AsyncTimeout
    public IOException newTimeoutException(IOException cause) {
        // A SocketTimeoutException can be caught both as a socket timeout and as an IOException;
        // the original cause is chained when there is one.
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override // okio.AsyncTimeout
    public void timedOut() {
        try {
            // Closing the socket makes any read or write blocked on it fail, which is how the
            // timeout takes effect.
            this.socket.close();
        } catch (AssertionError e) {
            // Only the AssertionError matched by Util.isAndroidGetsocknameError is logged and
            // swallowed; any other assertion propagates.
            if (!Util.isAndroidGetsocknameError(e)) {
                throw e;
            }
            Logger logger = this.logger;
            Level level = Level.WARNING;
            Socket socket = this.socket;
            StringBuilder sb = VpnUtils.newBuilderWith("Failed to close timed out socket ");
            sb.append(socket);
            logger.log(level, sb.toString(), (Throwable) e);
        } catch (Exception e2) {
            // Any other close failure is logged as a warning and not rethrown.
            Logger logger2 = this.logger;
            Level level2 = Level.WARNING;
            Socket socket2 = this.socket;
            StringBuilder sb2 = VpnUtils.newBuilderWith("Failed to close timed out socket ");
            sb2.append(socket2);
            logger2.log(level2, sb2.toString(), (Throwable) e2);
        }
    }
}
