/*
 * Launches the main activity with an SSO callback intent and checks that the splash fragment's
 * arguments carry the callback's code and state query parameters.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.ui.fragment.FlashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The SSO callback opens the app (the manifest's VIEW filter): the splash carries its code and state on to the login. */
@RunWith(Start.Runner.class)
public class LoginManagerProxyTest {

    @Test
    public void anSsoCallbackHandsItsCodeToTheSplash() {
        // The VIEW intent carries sso_auth_code c0de and state s1 in its query.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("ioazt://sso?sso_auth_code=c0de&state=s1"));
        // setup runs the activity through create, start and resume before the fragment is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, callback).setup().get();
        FlashFragment splash = (FlashFragment) main.d();
        // The arguments must hold the two values copied from the URI's query.
        Bundle params = splash.getArguments();
        assertEquals("c0de", params.getString("sso_auth_code"));
        assertEquals("s1", params.getString("state"));
    }
}
