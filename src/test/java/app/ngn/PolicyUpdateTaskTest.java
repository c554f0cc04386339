/*
 * Runs PolicyUpdateTask three times with the same policy and watches NgnGlobals.policy to see when
 * it is applied. The first run is while disconnected, the second while connected, and the third is
 * the same content again. The area_id comes from nanoTime so the content is new in this JVM;
 * otherwise content applied by an earlier test could make the connected run skip. cardState is set
 * back to INIT at the end because NgnService is shared.
 */
package app.ngn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.ioa.Start;
import com.tencent.ngn.NGNCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.store.ConnectionState;

/**
 * The order in which a 6622 policy reaches the engine: only while connected, once per content.
 */
@RunWith(Start.Runner.class)
public class PolicyUpdateTaskTest {

    @Test
    public void appliesPolicyOnlyWhileConnectedAndOncePerContent() {
        NGNCore.init(RuntimeEnvironment.getApplication());
        NgnService ngn = NgnService.NgnServiceHolder.instance;
        PolicyObserver observer = new PolicyObserver(ngn);
        String policy = "[{\"servers\":[\"a.example\"],\"protocol\":\"tcp\",\"ports\":[\"443\"],\"area_id\":\"" + System.nanoTime() + "\"}]";

        ngn.cardState = ConnectionState.DISCONNECTED;
        NgnGlobals.policy = null;
        // Disconnected: the task must leave the global untouched.
        new PolicyUpdateTask(observer, policy).run();
        assertNull(NgnGlobals.policy);

        ngn.cardState = ConnectionState.CONNECT_SUCCESS;
        // Connected: the policy is applied and the global holds exactly the given string.
        new PolicyUpdateTask(observer, policy).run();
        assertEquals(policy, NgnGlobals.policy);

        // The global is reset before the third run, so a still-null global after it proves the
        // task remembers applied content somewhere other than NgnGlobals.policy and skips the
        // repeat.
        NgnGlobals.policy = null;
        new PolicyUpdateTask(observer, policy).run();
        assertNull(NgnGlobals.policy);
        ngn.cardState = ConnectionState.INIT;
    }
}
