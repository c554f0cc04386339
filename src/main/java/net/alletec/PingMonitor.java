/*
 * Collects ping samples per address and reports them from a dedicated handler thread.
 * parsePingOutput turns ping output lines into PingSample entries in pingResults. Message 0 drains
 * pendingAddresses one entry at a time and, once the queue is empty, builds a summary of every
 * sample and clears the map. Both sides lock pingResults because they can run on different
 * threads.
 */
package net.alletec;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class PingMonitor {
    public Handler handler;
    public final HashMap<String, LinkedBlockingQueue<PingSample>> pingResults = new HashMap<>();
    public HandlerThread handlerThread = null;
    public LinkedBlockingQueue<String> pendingAddresses = new LinkedBlockingQueue<String>();

    public PingMonitor() {
        handlerThread = new HandlerThread("ping_handler_thread");
        handlerThread.start();
        // Bound to the new thread's looper, so all message handling runs there rather than on the
        // constructing thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Draining is a chain: each message removes one pending address and posts the
                    // next, so three addresses take three extra messages about 10 ms apart before
                    // the summary pass.
                    if (pendingAddresses.isEmpty()) {
                        synchronized (pingResults) {
                            String summary = "";
                            Iterator iter = pingResults.keySet().iterator();
                            while (iter.hasNext()) {
                                String address = (String) iter.next();
                                summary += "address=" + address + ",";
                                LinkedBlockingQueue<PingSample> samples = pingResults.get(address);
                                for (PingSample p : samples) {
                                    summary += p.toString() + ",";
                                }
                            }
                            // Clearing after the summary means each report covers only samples
                            // parsed since the previous one.
                            pingResults.clear();
                        }
                        return;
                    } else {
                        String t = pendingAddresses.poll();
                        handler.sendEmptyMessageDelayed(0, 10);
                    }
                }
            }
        };
    }

    public class PingSample {
        public int ttl;
        public int timeMs;
        public float errorRate;

        public PingSample(String address, int ttl, int timeMs, float errorRate) {
            System.currentTimeMillis();
            this.ttl = ttl;
            this.timeMs = timeMs;
            this.errorRate = errorRate;
        }

        @Override
        public String toString() {
            // errorRate is cast to int, so 0.75 prints as 0.
            return "aveTTL=" + ttl + ",aveTime=" + timeMs + ",errRate=" + (int) errorRate;
        }
    }

    /**
     * Takes only lines containing icmp_seq, ttl and time. For "64 bytes from h: icmp_seq=1 ttl=45
     * time=90.8 ms" it records ttl 45 and time 90, truncating the fraction. A token without
     * exactly one = gives 0. A non-numeric value throws NumberFormatException out of the method,
     * and samples already added are kept.
     */
    public final void parsePingOutput(String address, ArrayList<String> lines) {
        if (lines.isEmpty()) {
            return;
        }
        /*
            解析形如下面的 ping 输出行：
            64 bytes from ...: icmp_seq=1 ttl=45 time=90.8 ms
         */

        for (String line : lines) {
            if (line.contains("icmp_seq") && line.contains("ttl") && line.contains("time")) {
                String[] splits = line.split(" ");
                int[] intValues = new int[]{0, 0};
                for (int i = 0; i < splits.length; i++) {
                    String v = splits[i];
                    if (v.contains("ttl")) {
                        String[] kvSplit = v.split("=");
                        intValues[0] = kvSplit.length != 2 ? 0 : Integer.parseInt(kvSplit[1]);
                        continue;
                    }
                    if (v.contains("time")) {
                        String[] kvSplit = v.split("=");
                        intValues[1] = kvSplit.length != 2 ? 0 : (int) Float.parseFloat(kvSplit[1]);
                        continue;
                    }
                }
                synchronized (pingResults) {
                LinkedBlockingQueue<PingSample> rst = pingResults.get(address);
                if (rst == null) {
                    rst = new LinkedBlockingQueue<>();
                }
                // Error rate is always 0 here; the queue is created on an address's first sample
                // and put back into the map each time.
                rst.add(new PingSample(address, intValues[0], intValues[1], 0));
                pingResults.put(address, rst);
                }
            }
        }
    }
}
