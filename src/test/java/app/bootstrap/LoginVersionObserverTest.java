/*
 * Checks that joining a console which reports a 6.x version sends the sign-in to the account
 * screen, and that a sign-in there completes. Both steps run inside Start helpers that share the
 * application, the event list and the running console.
 */
package app.bootstrap;

import android.app.Application;
import android.os.Bundle;

import com.tencent.ioa.Start;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The console's version (6003) picks the sign-in: on a 6.x console, which names no
 * ServerEndVersion, the PIN code leads from the start to the V1 account screen, which signs in.
 */
@RunWith(Start.Runner.class)
public class LoginVersionObserverTest {

    @Test
    public void onA6xConsoleThePinCodeLeadsToTheAccountSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A CopyOnWriteArrayList can be appended to and read at the same time without a
        // ConcurrentModificationException.
        List<Bundle> events = new CopyOnWriteArrayList<>();
        ConsoleServer console = Start.joinA6xConsole(app, events);
        try {
            Start.signInOnAccountScreen(app, "alice", "Secret-1!", events, console);
        } finally {
            // The console is stopped in finally, so a failed sign-in still frees it for the next
            // test.
            console.stop();
        }
    }
}
