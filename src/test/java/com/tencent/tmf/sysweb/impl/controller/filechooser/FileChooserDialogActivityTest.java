/*
 * Follows a page's file input that accepts video. The WebChromeClient of a page opened by
 * JsBridgeControllerTest takes the request, a chooser sheet activity shows two entries, the videos
 * entry starts FileChooserActivity, and its GET_CONTENT result reaches the page's callback as a
 * single Uri. choose and accepting are public and static so other tests can drive the same sheet
 * and parameters.
 */
package com.tencent.tmf.sysweb.impl.controller.filechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.tmf.sysweb.impl.controller.filechooser.dialog.BottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.jsbridge.JsBridgeControllerTest;
import res.StringRes2;

/**
 * A page's <input type=file accept="video/*">: the chooser sheet, the picked entry's picker, and
 * the picked file handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileChooserDialogActivityTest {

    @Test
    public void pickedFileGoesBackToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.setupActivity(Activity.class);
        // getWebView is called twice because SysWeb returns a wrapper whose own getWebView is the
        // platform WebView.
        WebView webView = (WebView) JsBridgeControllerTest.openPage(page).getWebView().getWebView();
        // A one-element array holds the result, because the lambda can only write to an
        // effectively final variable.
        final Uri[][] received = new Uri[1][];
        // A true result means the client has taken the request and will answer through the
        // callback later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> received[0] = uris, accepting("video/*")));

        // Read storage is granted before the entry is chosen, because the test then expects the
        // picker to be the next activity started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(page, StringRes2.title_videos);

        // The picker is started through the application context, so it is read from the
        // application's shadow, not the page's.
        Intent pickerIntent = shadowOf(app).getNextStartedActivity();
        FileChooserActivity picker = Robolectric.buildActivity(FileChooserActivity.class, pickerIntent).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://127.0.0.1/video/1");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        // The callback must receive exactly the one picked Uri.
        assertArrayEquals(new Uri[]{file}, received[0]);
    }

    /** The chooser sheet that the page started shows two entries: the user picks the one with that title. */
    public static void choose(Activity page, int title) {
        // Must run after onShowFileChooser, since the sheet is built from the intent that the page
        // started last.
        FileChooserDialogActivity sheet = Robolectric.buildActivity(FileChooserDialogActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The sheet's dialog fragment is found by the sheet class's canonical name, used as its
        // tag.
        BottomDialog.CustomDialog dialog = (BottomDialog.CustomDialog) sheet.getSupportFragmentManager()
                .findFragmentByTag(FileChooserDialogActivity.class.getCanonicalName());
        assertEquals(2, dialog.items.size());
        // The sheet must hold exactly two items; the first is taken if its position equals the
        // title resource, and otherwise the second.
        dialog.itemListener.onItemSelected(dialog.items.get(0).position == title ? dialog.items.get(0) : dialog.items.get(1));
    }

    /** The parameters of a page's <input type=file> that accepts that type. */
    public static WebChromeClient.FileChooserParams accepting(String type) {
        // Only the accept type carries the caller's value; the mode is single-file MODE_OPEN,
        // capture is off, and createIntent returns a plain GET_CONTENT intent.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
    }
}
