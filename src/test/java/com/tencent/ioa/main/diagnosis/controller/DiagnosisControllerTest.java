package com.tencent.ioa.main.diagnosis.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.ioa.main.diagnosis.model.DiagnosticModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.temm.service.impl.ThreadPoolService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;

import app.netutil.CommonUtils;
import console.ConsoleServer;

/**
 * The verdict of the IAM server check (13) against the console stand-in: 1 when a server's
 * /ioa/ping answers 200, 2 when none does, 0 when no server address is known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagnosisControllerTest {
    private ConsoleServer console;
    private String up;
    private String down;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.appContext = app;
        ServiceManager services = ServiceManager.with(app);
        services.serviceNames.put(IThreadPool.class, "ThreadPoolService");
        services.serviceInstances.put("ThreadPoolService", new ThreadPoolService());
        console = new ConsoleServer("Test");
        up = console.start();
        try (ServerSocket socket = new ServerSocket(0)) {
            down = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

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
