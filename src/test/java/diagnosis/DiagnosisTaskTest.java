/*
 * Starts the NGN engine and tunnel with the VpnServiceTest helpers under the ConsentedBuilder
 * shadow. It then checks both the diagnosis worker and a replaying listener, with await polling
 * each condition until it holds.
 */
package diagnosis;

import static com.tencent.core.VpnServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.core.VpnServiceTest;
import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ngn.DiagnosisManager;
import app.ngn.NgnService;
import app.store.ConnectionState;

/**
 * The NGN listener with replay (kind 2): the diagnosis manager's listener, registered this way when
 * the NGN service is made, hears the tunnel stop and marks the gateway unreachable; a listener
 * registered later first hears the current state and the last ticket event, then what follows.
 */
@RunWith(Start.Runner.class)
@Config(shadows = VpnServiceTest.ConsentedBuilder.class)
public class DiagnosisTaskTest {

    @Test
    public void aListenerHearsTheCurrentStateFirstThenTheChanges() throws Exception {
        NgnService ngn = VpnServiceTest.initEngine();
        VpnServiceTest.startTunnel(ngn);
        DiagnosisManager dm = ngn.worker;
        // Reset to 0, so the later 1 can only come from the stop.
        dm.gatewayStatus.value = 0;
        // Stopping the tunnel must lead the worker to set gatewayStatus to 1.
        ngn.stopNgn(true, "test");
        assertTrue(await(() -> Integer.valueOf(1).equals(dm.gatewayStatus.value)));

        List<Object> heard = new CopyOnWriteArrayList<>();
        NgnService.NgnEventListener listener = new NgnService.NgnEventListener() {
            @Override
            public void onConnectStateChanged(ConnectionState state) {
                heard.add(state);
            }

            @Override
            public void onNgnEvent(String item, int code, String msg) {
                heard.add("event " + code);
            }
        };
        // Posted on ngn.handler, so registration and replay run there, not on the test thread.
        ngn.handler.post(new DiagnosisTask(ngn, listener, 2));
        // Exactly two replayed items: the state, then one event string.
        assertTrue(await(() -> heard.size() == 2));
        // DISCONNECTED, because the tunnel was stopped above.
        assertEquals(ConnectionState.DISCONNECTED, heard.get(0));
        assertTrue(ngn.listeners.contains(listener));

        // A new start after registration reaches the listener like any other change.
        VpnServiceTest.startTunnel(ngn);
        assertTrue(await(() -> heard.contains(ConnectionState.CONNECT_SUCCESS)));
    }
}
