/*
 * Plays the browser's part in the V1 SSO sign-in. After the account screen's agreement and
 * third-party login buttons are pressed, the started intent's data is used as the address of the
 * console's sign-in form, which the test posts to over HTTP. The form's redirect Location is
 * delivered to MainActivity as a VIEW intent, and the main looper runs for three seconds. The
 * account screen is then opened again, and an event of type 100 with key_ret_code 0 must arrive.
 * The console is stopped in finally.
 */
package com.tencent.temm.mummodule.login.v1.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.res.ResourceIds;
import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The V1 SSO sign-in: the account screen opens the console's sign-in in a browser, which sends the
 * browser back to the app with a code; the app confirms the code (sso_confirm) and is signed in.
 */
@RunWith(Start.Runner.class)
public class SsoLoginTest {

    @Test
    public void theCodeOfTheConsolesSsoSignInSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Bundle> events = new CopyOnWriteArrayList<>();
        ConsoleServer console = Start.joinA6xConsole(app, events);
        try {
            Activity screen = Start.accountScreen(app);
            screen.findViewById(ResourceIds.user_agree).performClick();
            screen.findViewById(ResourceIds.third_login_btn).performClick();

            // the browser: the console's sign-in form sends it back to the app's scheme with a code
            HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(app).getNextStartedActivity().getDataString()).openConnection();
            // Redirects are not followed, so the Location header with the app's return address can
            // be read rather than fetched.
            form.setInstanceFollowRedirects(false);
            // Enabling output lets getOutputStream send the form fields as a POST body.
            form.setDoOutput(true);
            try (OutputStream out = form.getOutputStream()) {
                // The body is form-encoded, so special characters in the password are
                // percent-escaped.
                out.write("user_id=alice&password=Secret-1%21".getBytes(StandardCharsets.UTF_8));
            }
            // The return address from the Location header reaches the app the way a browser would
            // deliver it: as a VIEW intent to MainActivity.
            Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(form.getHeaderField("Location")))).setup();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Start.accountScreen(app);
            assertEquals(0, Start.awaitLoginEvent(events, 100, console).getInt("key_ret_code"));
        } finally {
            console.stop();
        }
    }
}
