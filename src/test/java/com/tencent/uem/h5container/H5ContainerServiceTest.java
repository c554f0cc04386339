/*
 * Exercises H5ContainerService as a caller would, under Robolectric. setUp points the app context
 * and the framework host at the test application and installs a builder with the menu hidden. open
 * then calls showDialog and builds the H5ContainerActivity from the intent it started. One test
 * calls a registered JS API through the page's bridge; the other checks that back presses reach
 * the listener and that the lifecycle handler can finish a page as it starts.
 */
package com.tencent.uem.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem.h5container.api.Builder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.h5hook.ActivityLifecycleHandler;
import app.jsbridge.JsBridgeControllerTest;
import framework.FrameworkHost;

/**
 * The H5 container service as the login module uses it: a page opened with showDialog, its login
 * JS APIs answered by the registered handlers, and its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5ContainerServiceTest {

    /**
     * JUnit makes one instance per test, so the builder and registered callbacks last for that
     * test only.
     */
    private final H5ContainerService service = new H5ContainerService();
    /**
     * One-element arrays so the lambdas below can set them and the tests can read them.
     */
    private final boolean[] backClicked = new boolean[1];
    private final boolean[] finishOnStart = new boolean[1];

    /**
     * Passed to showDialog; the page asks onStart with its intent, and true makes it finish at
     * once.
     */
    private final ActivityLifecycleHandler handler = new ActivityLifecycleHandler() {
        @Override
        public boolean onStart(Intent intent) {
            return finishOnStart[0];
        }

        @Override
        public boolean onFinish() {
            return false;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before init, so the framework host finds the test application.
        ContextHolder.appContext = ContextHolder.b = app;
        FrameworkHost.FrameworkHostHolder.instance.init();
        Builder builder = service.createBuilder(app);
        // The menu is hidden, yet the first test still expects the settings icon to be visible.
        builder.showMenu = false;
        service.withBuilder(builder);
    }

    private H5ContainerActivity open() {
        // The back listener sets backClicked; the second listener does nothing.
        service.showDialog("https://127.0.0.1/login", handler, v -> backClicked[0] = true, v -> { }, false);
        // showDialog only starts the activity; the intent is taken from the shadow and built here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<H5ContainerActivity> controller = Robolectric.buildActivity(H5ContainerActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void pageCallsTheLoginHandlerAndGetsItsAnswer() {
        // Registered before open, so the page's bridge can reach it; it answers with a fixed JSON
        // string.
        service.registerCallback("iOA_getUserInfo", (params, callback) -> callback.onResult("{\"user\":\"u\"}"));
        H5ContainerActivity page = open();
        assertEquals(View.VISIBLE, page.settingsIcon.getVisibility());
        // The answer's data field holds the handler's string unchanged.
        JsonObject answer = JsBridgeControllerTest.call(page.sysWeb, "{\"funcName\":\"iOA_getUserInfo\",\"params\":{},\"callbackId\":\"3\"}");
        assertEquals("{\"user\":\"u\"}", answer.get("data").getAsString());
        service.goBack("iOA_getUserInfo");
    }

    @Test
    public void lifecycleHandlerAndBackListenerAreHandedToThePage() {
        H5ContainerActivity page = open();
        // Back reaches the listener and still closes the page.
        page.onBackPressed();
        assertTrue(backClicked[0]);
        assertTrue(page.isFinishing());

        // open builds a new page; onStart now returns true, so that page is already finishing
        // after setup.
        finishOnStart[0] = true;
        assertTrue(open().isFinishing());
    }
}
