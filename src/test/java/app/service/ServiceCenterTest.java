/*
 * Looks up services through ServiceManager in the booted app, which hands off to ServiceCenter. A
 * lookup returns a java.lang.reflect.Proxy whose ProxyInvocationHandler holds the real target. The
 * test checks that repeated lookups return the same proxy, that two interfaces of MTDScanService
 * share one target, and that an unregistered interface or a concrete class resolves to null.
 */
package app.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.service.scan.MTDScanService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.TApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import mtd.scan.ScanListener;

/**
 * Service lookup in the booted app: callers ask ServiceManager, which hands on to the
 * ServiceCenter that ModuleInit filled.
 */
@RunWith(TApplicationTest.Runner.class)
public class ServiceCenterTest {

    /**
     * No module registers this interface, so looking it up must yield null.
     */
    public interface Unregistered {
    }

    @Test
    public void interfacesOfOneRegisteredClassShareOneInstanceAndOnlyInterfacesResolve() {
        ServiceManager services = ServiceManager.with(RuntimeEnvironment.getApplication());
        IMTDScanService scan = services.getService(IMTDScanService.class);
        ScanListener listener = services.getService(ScanListener.class);

        assertNotNull(scan);
        assertSame(scan, services.getService(IMTDScanService.class));
        // The service is a dynamic proxy, so its real implementation is reached through the
        // invocation handler's target.
        Object target = ((ServiceCenter.ProxyInvocationHandler) Proxy.getInvocationHandler(scan)).target;
        assertTrue(target instanceof MTDScanService);
        // The ScanListener proxy wraps that same object, so one registered class backs all of its
        // interfaces with one instance.
        assertSame(target, ((ServiceCenter.ProxyInvocationHandler) Proxy.getInvocationHandler(listener)).target);

        assertNull(services.getService(Unregistered.class));
        // Asking by the implementing class returns null: only interfaces resolve.
        assertNull(ServiceCenter.getInstance().getService(MTDScanService.class));
    }
}
