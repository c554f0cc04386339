package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Service lookup as the generated ModuleInit classes register services and callers find them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceCenterTest {

    public interface Greeter {
        String greet(String name);
    }

    public interface Unregistered {
    }

    public static class ContextGreeter implements Greeter {
        private final Context context;

        public ContextGreeter(Context context) {
            this.context = context;
        }

        @Override
        public String greet(String name) {
            return context.getPackageName() + ":" + name;
        }
    }

    @Test
    public void registeredServiceIsBuiltWithContextOnceAndOnlyInterfacesResolve() {
        ServiceCenter center = ServiceCenter.getInstance();
        ServiceCenter.context = RuntimeEnvironment.getApplication();
        center.addService(Greeter.class, null, ContextGreeter.class);

        Greeter greeter = center.getService(Greeter.class);
        assertEquals(ServiceCenter.context.getPackageName() + ":a", greeter.greet("a"));
        assertSame(greeter, center.getService(Greeter.class));
        assertNull(center.getService(Unregistered.class));
        assertNull(center.getService(ContextGreeter.class));
    }
}
