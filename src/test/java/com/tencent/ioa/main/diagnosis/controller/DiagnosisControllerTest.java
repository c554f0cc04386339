/*
 * Each verdict is read from DiagnosticModel.checkRet after the DiagnosisController singleton runs
 * check 13 on the list stored under "InternalSvr" in CommonUtils.servers. The "up" address is the
 * running ConsoleServer. The "down" address is a port that was free a moment earlier and has
 * nothing listening on it.
 */
package com.tencent.ioa.main.diagnosis.controller;

import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.diagnosis.model.DiagnosticModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ServerSocket;
import java.util.Arrays;

import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The verdict of the IAM server check (13) against the console stand-in: 1 when a server's
 * /ioa/ping answers 200, 2 when none does, 0 when no server address is known.
 */
@RunWith(Start.Runner.class)
public class DiagnosisControllerTest {
    private ConsoleServer console;
    private String up;
    private String down;

    @Before
    public void setUp() throws Exception {
        console = new ConsoleServer("Test");
        up = console.start();
        // Binding port 0 asks the system for a free port. The socket closes at the end of the try
        // block, so connections to that address are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            down = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

    /**
     * Overwrites the whole "InternalSvr" list on each call, because the three cases share the
     * controller singleton and CommonUtils.servers. A call with no arguments stores an empty list.
     */
    private int iamVerdict(String... servers) {
        CommonUtils.servers.put("InternalSvr", Arrays.asList(servers));
        DiagnosticModel model = new DiagnosticModel(13);
        DiagnosisController.InstanceHolder.INSTANCE.onDiagnose(model, new DiagnosticViewModel(13));
        return model.checkRet;
    }

    @Test
    public void iamCheckVerdicts() {
        assertEquals(1, iamVerdict(down, up));
        assertEquals(2, iamVerdict(down));
        assertEquals(0, iamVerdict());
    }
}
