/*
 * Sets ServiceCenter's context, runs the generated module initialiser, and fetches IThreadPool
 * from ServiceCenter, so the pool is reached only through its registration. A task passed to
 * execute must count down the latch within five seconds. The pool must also return a non-null
 * looper.
 */
package com.tencent.temm.service.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.generated.module.ModuleInit_ecf639286b46dabc35d2ba709c6a2a0f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.service.ServiceCenter;

/** The thread pool service as the generated module registration makes it available. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolServiceTest {

    @Test
    public void registeredPoolRunsTasksAndGivesAWorkerLooper() throws Exception {
        // The context is set before the initialiser runs, and both happen before the lookup that
        // relies on the registration.
        ServiceCenter.context = RuntimeEnvironment.getApplication();
        ModuleInit_ecf639286b46dabc35d2ba709c6a2a0f.init();
        IThreadPool pool = ServiceCenter.getInstance().getService(IThreadPool.class);

        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(ran::countDown, "test", 0);
        // The five-second bound keeps a pool that never runs the task from hanging the test.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotNull(pool.getLooper());
    }
}
