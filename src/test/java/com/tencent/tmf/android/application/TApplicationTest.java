/*
 * Boots the manifest's application under Robolectric and inspects TApplication's private static
 * sAgentMap by reflection. The map's list for the app's package must hold nine agents, with
 * AppStateModule first, every module an instance of its declared class, and priorities that never
 * rise along the list. The test then checks the visible effects that the attachBaseContext and
 * onCreate hooks leave behind: the callback holder and service holder, a cached Flutter engine, a
 * stored install time and the AppHelper flag.
 */
package com.tencent.tmf.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.login5.LoginCache;
import app.main.AppHelper;
import appcallback.AppCallbackHolder;
import appcallback.ServiceHolder;
import appstate.AppStateModule;
import io.flutter.embedding.engine.FlutterEngineCache;
import module.ModuleAgent;

/**
 * The boot of the manifest's application: TApplication runs ModuleInit, which registers every
 * module; the modules are created in priority order and their hooks reached.
 */
@RunWith(TApplicationTest.Runner.class)
public class TApplicationTest {

    /** Installs the in-memory AndroidKeyStore before the app is created, as Start's runner does. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * The key store is installed in the runner's constructor, which runs before Robolectric
         * creates the application, so any key store access during boot finds it.
         */
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            keystore.TestAndroidKeyStore.install();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bootCreatesTheModulesByPriorityAndReachesTheirHooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, TApplication.getApplication());

        // The field is static, so it is read with a null receiver, and the map's lists are keyed
        // by package name.
        Field field = TApplication.class.getDeclaredField("sAgentMap");
        field.setAccessible(true);
        List<ModuleAgent> agents = ((Map<String, List<ModuleAgent>>) field.get(null)).get(app.getPackageName());
        assertEquals(9, agents.size());
        assertEquals(AppStateModule.class, agents.get(0).moduleClass);
        for (int i = 0; i < agents.size(); i++) {
            assertTrue(agents.get(i).moduleClass.isInstance(agents.get(i).module));
            // The first agent has nothing to compare against, and equal priorities pass, so agents
            // with the same priority may appear in any order.
            assertTrue(i == 0 || agents.get(i - 1).priority >= agents.get(i).priority);
        }

        // attachBaseContext: init (AppStateModule) and initLoginFlow (LoginModule)
        assertNotSame(AppCallbackHolder.EMPTY, AppCallbackHolder.getInstance());
        assertNotNull(AppCallbackHolder.getInstance().getLifecycleCallbacks());
        assertNotNull(ServiceHolder.instance);
        // onCreate: setup (IoaAppModule), recordInstallTime (InstallTimeModule), AppInitModule's own
        assertNotNull(FlutterEngineCache.getInstance().get("main"));
        // The empty-string default means that a missing key fails the test just as an empty stored
        // value would.
        assertFalse(LoginCache.LoginCacheHolder.instance.mmkv.getString("key_app_install_time", "").isEmpty());
        assertTrue(AppHelper.enabled);
    }
}
