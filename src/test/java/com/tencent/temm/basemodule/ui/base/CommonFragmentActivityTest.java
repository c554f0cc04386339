/*
 * Hosts a minimal fragment in CommonFragmentActivity without the app's own start-up, so the test
 * prepares the context holders, key store, cipher and key-value store itself. It names Page in
 * key_fragment_name and passes its arguments as a Bundle in key_frag_param. It then checks three
 * things: the hosted fragment is a Page, its view sits inside the view with the
 * common_fragment_activity id, and that view shows the passed argument.
 */
package com.tencent.temm.basemodule.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.res.ResourceIds;
import com.tencent.tmf.android.application.ContextHolder;

/** The fragment host: the fragment named in the intent is shown in the container a(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFragmentActivityTest {

    /**
     * The content is one TextView built from the "name" argument, so its text proves the arguments
     * reached the fragment. getArguments() would return null, and this line would throw, if the
     * host passed no bundle.
     */
    public static class Page extends BaseFragment {
        @Override
        public View createContentView() {
            TextView text = new TextView(getContext());
            text.setText("page " + getArguments().getString("name"));
            return text;
        }
    }

    @Test
    public void showsTheFragmentNamedInTheIntentWithItsArguments() {
        // as TApplication (the context holders) and FrameworkApplication.preInit (cipher, key-value store)
        Application app = RuntimeEnvironment.getApplication();
        // Every context holder field is pointed at the test application before the cipher and the
        // key-value store are initialised below.
        ContextHolder.a = ContextHolder.application = app;
        ContextHolder.b = ContextHolder.c = ContextHolder.appContext = ContextHolder.globalContext = app;
        // Runs before the cipher's init, in the start-up order the comment above describes.
        keystore.TestAndroidKeyStore.install();
        com.tencent.tmf.cipher.api.TMFCipher.init(app);
        com.tencent.mmkv.MMKV.h(app);
        // The arguments bundle travels inside the intent and must reach the fragment unchanged for
        // the text check at the end.
        android.os.Bundle args = new android.os.Bundle();
        args.putString("name", "one");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("key_fragment_name", Page.class.getName())
                .putExtra("key_frag_param", args);
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // posted fragment work finish before the hosted fragment is inspected.
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.d() instanceof Page);
        assertEquals(ResourceIds.common_fragment_activity, activity.a());
        TextView shown = (TextView) activity.d().getView();
        // The parent carrying the common_fragment_activity id shows that the fragment's view was
        // placed in that container, not merely created.
        assertEquals(ResourceIds.common_fragment_activity, ((View) shown.getParent()).getId());
        assertEquals("page one", shown.getText().toString());
    }
}
