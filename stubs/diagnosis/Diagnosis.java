package diagnosis;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the NGN engine's diagnosis package (gomobile package diagnosis): TCP and UDP checks
 * done for real from this machine. While a diagnostic key is set, each check on a target that
 * contains the key is also told, line by line, to the engine's DiagnoseLogHandler.
 */
public abstract class Diagnosis {

    static volatile String diagnosticKey = "";
    static volatile DiagnoseLogHandler logHandler;

    /** Called to run this class's loading; the stand-in has no native library to load. */
    public static void touch() {
        // nothing to load
    }

    /** The handler that vpn.Vpn.initLog was given, when it takes diagnosis lines. */
    public static void setLogHandler(DiagnoseLogHandler handler) {
        logHandler = handler;
    }

    /** Sets the target to watch; "" stops watching. */
    public static boolean setDiagnosticKey(String key) {
        diagnosticKey = key == null ? "" : key;
        return true;
    }

    /** Connects from localIp to "host:port", sends data and waits up to timeoutSec for a reply. */
    public static String connectTCP(String localIp, String target, String data, long timeoutSec) {
        InetSocketAddress to = address(target);
        report(target, "tcp connect " + to);
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            bind(localIp, socket, null);
            socket.connect(to, (int) timeoutSec * 1000);
            long connected = System.currentTimeMillis() - start;
            socket.setSoTimeout((int) timeoutSec * 1000);
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            String reply;
            try {
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[1024];
                int n = in.read(buf);
                reply = n < 0 ? "closed by peer" : n + " bytes: " + new String(buf, 0, n, StandardCharsets.UTF_8);
            } catch (SocketTimeoutException e) {
                reply = "no reply";
            }
            return report(target, "tcp ok, connected in " + connected + " ms, " + reply);
        } catch (Exception e) {
            return report(target, "tcp failed: " + e);
        }
    }

    /** Sends data over UDP from localIp to "host:port" and waits up to timeoutSec for a reply. */
    public static String connectUDP(String localIp, String target, String data, long timeoutSec) {
        InetSocketAddress to = address(target);
        report(target, "udp send " + to);
        try (DatagramSocket socket = new DatagramSocket(null)) {
            bind(localIp, null, socket);
            socket.setSoTimeout((int) timeoutSec * 1000);
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, to));
            DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
            try {
                socket.receive(reply);
                return report(target, "udp ok, reply " + reply.getLength() + " bytes: "
                        + new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));
            } catch (SocketTimeoutException e) {
                return report(target, "udp sent " + bytes.length + " bytes, no reply");
            }
        } catch (Exception e) {
            return report(target, "udp failed: " + e);
        }
    }

    private static InetSocketAddress address(String target) {
        int colon = target.lastIndexOf(':');
        return new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
    }

    private static void bind(String localIp, Socket tcp, DatagramSocket udp) throws Exception {
        InetSocketAddress local = localIp == null || localIp.isEmpty()
                ? new InetSocketAddress(0) : new InetSocketAddress(InetAddress.getByName(localIp), 0);
        if (tcp != null) {
            tcp.bind(local);
        } else {
            udp.bind(local);
        }
    }

    private static String report(String target, String line) {
        DiagnoseLogHandler handler = logHandler;
        String key = diagnosticKey;
        if (handler != null && !key.isEmpty() && target.contains(key)) {
            handler.onDiagnose(line);
        }
        return line;
    }
}
