/*
 * Calls checkAccess on the UrlAccessChecker singleton with a list of URLs, the count 2, a log
 * buffer it appends to and a result list it fills. One URL is the ConsoleServer's /ioa/ping and
 * the other a closed local port, so both a refused connection and a real HTTP status are
 * exercised.
 */
package com.tencent.ioa.main.diagnosis.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import console.ConsoleServer;

/**
 * The verdict of the diagnosis reachability checks against the console stand-in: only an HTTP 200
 * passes, and addresses are tried in order until one passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlAccessCheckerTest {
    private ConsoleServer console;
    private String up;
    private String down;

    @Before
    public void setUp() throws Exception {
        console = new ConsoleServer("Test");
        // "up" is the console's base address with /ioa/ping appended. "down" below gets the same
        // path on a port that is closed again as soon as its number is known.
        up = console.start() + "/ioa/ping";
        try (ServerSocket socket = new ServerSocket(0)) {
            down = "http://127.0.0.1:" + socket.getLocalPort() + "/ioa/ping";
        }
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

    @Test
    public void passesAtTheFirstServerAnswering200() {
        StringBuffer logs = new StringBuffer();
        List<UrlAccessChecker.AccessResult> results = new ArrayList<>();

        // For down, up, up the checker passes, yet leaves only two results: it stops after the
        // second URL and never tries the third.
        assertTrue(UrlAccessChecker.Holder.INSTANCE.checkAccess(Arrays.asList(down, up, up), 2, logs, results));
        assertEquals(2, results.size());
        // The second result belongs to the server that answered, and its DNS list formats as the
        // single address 127.0.0.1.
        assertEquals("[127.0.0.1]", results.get(1).formatDns());
        // The log must hold both the exception caught on the refused port and the 200 status from
        // the console.
        assertTrue(logs.toString(), logs.toString().contains("catch:") && logs.toString().contains("code:200"));
    }

    @Test
    public void failsWhenNoServerAnswers200() {
        StringBuffer logs = new StringBuffer();
        List<UrlAccessChecker.AccessResult> results = new ArrayList<>();

        // A live server answering on an unknown path still fails, since only 200 passes. Both URLs
        // leave a result.
        assertFalse(UrlAccessChecker.Holder.INSTANCE.checkAccess(Arrays.asList(down, up.replace("/ioa/ping", "/none")), 2, logs, results));
        assertEquals(2, results.size());
    }
}
