/*
 * Main-thread step for tcp and udp targets, posted by DiagnosisTask2. It registers the packed
 * target as the NGN diagnostic key and forwards observer messages to the log. If registration
 * fails, it finishes at once with no connection attempt. Otherwise the work handler connects to
 * the first resolved IP and port with the given scheme, logs the result and calls finish.
 */
package diagnosis;

import app.netutil.CommonUtils;
import app.util2.ValueCallback2;

import diagnosis.Diagnosis;

public class SocketTestTask implements Runnable {

    public final NgnDiagnosis diagnosis;
    public final String target;
    public final String scheme;
    public final String host;
    public final int port;

    public SocketTestTask(NgnDiagnosis q_, String s, String s1, String s2, int i) {
        this.diagnosis = q_;
        this.target = s;
        this.scheme = s1;
        this.host = s2;
        this.port = i;
    }

    @Override
    public void run() {
        // Messages are posted without a timestamp because observeNgnLog already prefixes its own
        // lines.
        boolean ok = NgnDiagnosis.observeNgnLog(diagnosis, this.target,
                new ValueCallback2() {
                    @Override
                    public void onValue(Object content) {
                        NgnDiagnosis.postLog(diagnosis, (String)content);
                    }
                });
        if (!ok) {
            diagnosis.finish();
            return;
        }

        // The connection attempt can block, so it runs on the work handler instead of the main
        // thread that runs this task.
        diagnosis.workHandler.post(new Runnable() {
            @Override
            public void run() {
                String s;
                if (scheme.equals("tcp")) {
                    s = Diagnosis.connectTCP(CommonUtils.getLocalIpAddress(), host + ":" + port, "hello world", 5);
                } else if (scheme.equals("udp")) {
                    s = Diagnosis.connectUDP(CommonUtils.getLocalIpAddress(), host + ":" + port, "hello world", 5);
                } else {
                    s = "异常";
                }
                // The result is logged before finish so that it shows ahead of the reset.
                diagnosis.log(scheme + "测试结果：" + s);
                diagnosis.finish();
            }
        });
    }
}
