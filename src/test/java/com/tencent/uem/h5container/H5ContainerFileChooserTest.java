package com.tencent.uem.h5container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.permission.PermissionRequestViewModelTest;
import res.StringRes2;

/**
 * A container page's <input type=file> without the storage permission: the user is asked on the
 * permission tips screen; refused, the page gets no files; granted, the picker opens.
 */
@RunWith(Start.Runner.class)
public class H5ContainerFileChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the page's file input was answered, one entry an answer. */
    private final List<Uri[]> received = new ArrayList<>();
    private H5ContainerActivity page;

    @Before
    public void openPage() throws Exception {
        page = H5ContainerActivityTest.openPage(app, "http://127.0.0.1/page");
    }

    @Test
    public void audioInputAsksForStorage() throws Exception {
        pick("audio/*", StringRes2.title_audios, PackageManager.PERMISSION_DENIED);
        assertEquals(1, received.size());
        assertNull(received.get(0));

        pick("audio/*", StringRes2.title_audios, PackageManager.PERMISSION_GRANTED);
        FileChooserActivity picker = openedPicker();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        assertEquals(1, received.size());
    }

    /** The image input's sheet holds the camera and the photos entries; a photo picked reaches the page. */
    @Test
    public void imageInputOffersCameraAndPhotos() throws Exception {
        pick("image/*", StringRes2.title_image, PackageManager.PERMISSION_GRANTED);
        FileChooserActivity picker = openedPicker();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://127.0.0.1/image/1");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, received.get(0));
    }

    /** Turned while the audio files are open, the picker waits for them and hands the one picked on. */
    @Test
    public void audioPickedAfterARotationReachesThePage() throws Exception {
        pick("audio/*", StringRes2.title_audios, PackageManager.PERMISSION_GRANTED);
        ActivityController<FileChooserActivity> picker = Robolectric.buildActivity(FileChooserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        shadowOf(app).clearNextStartedActivities();
        picker.recreate();
        for (ShadowActivity.IntentForResult again; (again = shadowOf(picker.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("the audio files were opened again", pick.getType(), again.intent.getType());
        }
        Uri audio = Uri.parse("content://127.0.0.1/audio/1");
        shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(audio));
        assertArrayEquals(new Uri[]{audio}, received.get(0));
    }

    /** The page's file input of that type, the sheet's entry of that title, and the user's answer on the tips screen. */
    private void pick(String type, int title, int answer) {
        WebView webView = (WebView) page.sysWeb.getWebView().getWebView();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add,
                FileChooserDialogActivityTest.accepting(type)));
        FileChooserDialogActivityTest.choose(page, title);

        Intent tipsIntent = shadowOf(app).getNextStartedActivity();
        PermissionRequestTipsActivity tips = Robolectric.buildActivity(PermissionRequestTipsActivity.class, tipsIntent).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(tips).getLastRequestedPermission().requestedPermissions[0]);
        PermissionRequestViewModelTest.answer(tips, Manifest.permission.READ_EXTERNAL_STORAGE, answer);
        assertTrue(tips.isFinishing());
    }

    /** The picker that a granted entry opened, shown as the system would. */
    private FileChooserActivity openedPicker() {
        return Robolectric.buildActivity(FileChooserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
