/*
 * Opens MainActivity, asks AppHelper to show the privacy policy, and launches WebViewActivity from
 * the intent that call starts. The web view's last loaded URL must equal the privacy_policy value
 * of the framework config. The title view must show the app's privacy_policy string.
 */
package com.tencent.temm.basemodule.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.main.AppHelper;
import app.res.ResourceIds;
import framework.FrameworkHost;

/** The policy pages: the privacy policy opens in the web page at the address the app is set up with. */
@RunWith(Start.Runner.class)
public class WebViewActivityTest {

    @Test
    public void thePrivacyPolicyOpensAtItsConfiguredAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper.showPrivacyPolicy(main);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and built by hand.
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();

        // The expected address is read from the same config the app uses, so the test holds for
        // whatever value is configured.
        assertEquals(FrameworkHost.FrameworkHostHolder.instance.config.getValue("privacy_policy"),
                shadowOf((WebView) web.findViewById(ResourceIds.web_view)).getLastLoadedUrl());
        assertEquals(main.getString(com.tencent.ioa.R.string.privacy_policy),
                ((TextView) web.findViewById(ResourceIds.title_view)).getText().toString());
    }
}
