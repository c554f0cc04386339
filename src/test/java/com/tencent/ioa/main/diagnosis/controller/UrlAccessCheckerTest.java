package com.tencent.ioa.main.diagnosis.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The verdict of the diagnosis reachability checks against servers on this machine: only an HTTP
 * 200 passes, addresses are tried in order until one passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlAccessCheckerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up/ioa/ping", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/down/ioa/ping", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void passesAtTheFirstServerAnswering200() {
        StringBuffer logs = new StringBuffer();
        List<UrlAccessChecker.AccessResult> results = new ArrayList<>();
        List<String> urls = Arrays.asList(base + "/down/ioa/ping", base + "/up/ioa/ping", base + "/never/ioa/ping");

        assertTrue(UrlAccessChecker.Holder.INSTANCE.checkAccess(urls, 10, logs, results));
        assertEquals(2, results.size());
        assertEquals("[127.0.0.1]", results.get(1).formatDns());
        assertTrue(logs.toString(), logs.toString().contains("code:503") && logs.toString().contains("code:200"));
    }

    @Test
    public void failsOnErrorCodesAndUnreachableServers() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        StringBuffer logs = new StringBuffer();
        List<UrlAccessChecker.AccessResult> results = new ArrayList<>();
        List<String> urls = Arrays.asList(base + "/down/ioa/ping", "http://127.0.0.1:" + closedPort + "/ioa/ping");

        assertFalse(UrlAccessChecker.Holder.INSTANCE.checkAccess(urls, 2, logs, results));
        assertEquals(2, results.size());
        assertTrue(logs.toString(), logs.toString().contains("catch:"));
    }
}
