package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.temm.service.impl.ThreadPoolService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Service lookup as the app joins it: ModuleInit registers an interface with ServiceCenter,
 * TApplication hands ServiceCenter to ServiceManager, and callers ask ServiceManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceCenterTest {

    @Test
    public void registeredServiceIsBuiltOnceAndFoundThroughServiceManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceCenter center = ServiceCenter.getInstance();
        ServiceCenter.context = app;
        center.currentProcessName = app.getPackageName();
        center.addService(IThreadPool.class, null, ThreadPoolService.class);
        ServiceManager manager = ServiceManager.with(app);
        Field field = ServiceManager.class.getDeclaredField("mServiceCenter");
        field.setAccessible(true);
        field.set(manager, center);

        IThreadPool pool = manager.getService(IThreadPool.class);
        assertNotNull(pool);
        assertSame(pool, manager.getService(IThreadPool.class));
        assertSame(pool, center.getService(IThreadPool.class));

        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(ran::countDown, "test", 1);
        assertEquals(true, ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void onlyRegisteredInterfacesAreServed() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceCenter center = ServiceCenter.getInstance();
        ServiceCenter.context = app;
        center.addService(IThreadPool.class, null, ThreadPoolService.class);
        // A class, not an interface, is never looked up (as ScanTask asks for MTDScanService).
        assertNull(center.getService(ThreadPoolService.class));
        // An interface that nobody registered and no spi asset names gives null.
        assertNull(ServiceManager.with(app).getService(Runnable.class));
    }
}
