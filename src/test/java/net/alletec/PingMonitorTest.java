/*
 * Feeds captured ping output to PingMonitor.parsePingOutput and reads the per-host queue it fills
 * in pingResults. Header and summary lines yield no samples, and a host whose output has no reply
 * line gets no queue at all.
 */
package net.alletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.tencent.ioa.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ping output read by the ARP check: one sample (ttl, whole ms) per reply line.
 */
@RunWith(Start.Runner.class)
public class PingMonitorTest {

    @Test
    public void parsesTtlAndTimeOfEachReplyLine() {
        PingMonitor monitor = new PingMonitor();
        monitor.parsePingOutput("192.168.1.1", new ArrayList<>(Arrays.asList(
                "PING 192.168.1.1 (192.168.1.1) 56(84) bytes of data.",
                "64 bytes from 192.168.1.1: icmp_seq=1 ttl=64 time=3.71 ms",
                "64 bytes from 192.168.1.1: icmp_seq=2 ttl=63 time=12.2 ms",
                "2 packets transmitted, 2 received, 0% packet loss, time 1001ms")));

        LinkedBlockingQueue<PingMonitor.PingSample> samples = monitor.pingResults.get("192.168.1.1");
        assertEquals(2, samples.size());
        // Samples queue in line order, so poll returns the icmp_seq=1 reply first and peek then
        // sees the second.
        PingMonitor.PingSample first = samples.poll();
        assertEquals(64, first.ttl);
        // Time is cut to whole milliseconds: 3.71 gives 3 and 12.2 gives 12.
        assertEquals(3, first.timeMs);
        assertEquals(63, samples.peek().ttl);
        assertEquals(12, samples.peek().timeMs);

        monitor.parsePingOutput("10.0.0.1", new ArrayList<>(Arrays.asList("Request timeout for icmp_seq 0")));
        // A timeout line produces nothing, and the map holds no entry for the host rather than an
        // empty queue.
        assertNull(monitor.pingResults.get("10.0.0.1"));
    }
}
