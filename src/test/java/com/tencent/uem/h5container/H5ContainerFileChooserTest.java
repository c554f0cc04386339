package com.tencent.uem.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.ioa.Start;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;
import com.tencent.tmf.sysweb.impl.controller.filechooser.FileChooserActivity;
import com.tencent.tmf.sysweb.impl.controller.filechooser.FileChooserDialogActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.permission.PermissionRequestViewModelTest;
import res.StringRes2;

/**
 * A container page's <input type=file accept="audio/*"> without the storage permission: the user is
 * asked on the permission tips screen; refused, the page gets no files; granted, the picker opens.
 */
@RunWith(Start.Runner.class)
public class H5ContainerFileChooserTest {

    @Test
    public void audioInputAsksForStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5ContainerActivity page = H5ContainerActivityTest.openPage(app, "http://127.0.0.1/page");
        List<Uri[]> received = new ArrayList<>();

        pickAudio(app, page, received, PackageManager.PERMISSION_DENIED);
        assertEquals(1, received.size());
        assertNull(received.get(0));

        pickAudio(app, page, received, PackageManager.PERMISSION_GRANTED);
        FileChooserActivity picker = Robolectric.buildActivity(FileChooserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        assertEquals(1, received.size());
    }

    /** The page's file input, the sheet's audio pick entry, and the user's answer on the tips screen. */
    private static void pickAudio(Application app, H5ContainerActivity page, List<Uri[]> received, int answer) {
        WebView webView = (WebView) page.sysWeb.getWebView().getWebView();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add,
                FileChooserDialogActivityTest.accepting("audio/*")));
        FileChooserDialogActivityTest.choose(page, StringRes2.title_audios);

        Intent tipsIntent = shadowOf(app).getNextStartedActivity();
        PermissionRequestTipsActivity tips = Robolectric.buildActivity(PermissionRequestTipsActivity.class, tipsIntent).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(tips).getLastRequestedPermission().requestedPermissions[0]);
        PermissionRequestViewModelTest.answer(tips, Manifest.permission.READ_EXTERNAL_STORAGE, answer);
        assertTrue(tips.isFinishing());
    }
}
