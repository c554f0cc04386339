/*
 * Opens a web view file chooser through FileChooserDialogActivity for two request shapes. One
 * takes a single accept attribute and answers with one Uri; the other takes an array of accept
 * types and answers with a Uri array. Both pass the page URL, permission controller, callback and
 * accept data through static fields of that activity rather than intent extras. So these fields
 * are set before startActivity, and each call overwrites what an earlier one left there.
 */
package app.filechooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tmf.sysweb.api.controller.IFileChooserController;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.impl.controller.filechooser.FileChooserDialogActivity;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;
import controller.ControllerUtils;

public class FileChooserController implements IFileChooserController {


    @Override
    public void showFileChooser(ISafeWebView webView, final String acceptAttr, final String captureMode, final ResultCallback<Uri> callback) {
        // With no callback there is nowhere to send a result, so the chooser is not opened.
        if (NullChecks.isNull(callback)) {
            return;
        }

        // An empty or null accept attribute is answered null at once.
        if (TextUtils.isEmpty(acceptAttr)) {
            callback.onResult(null);
            return;
        }

        FileChooserDialogActivity.pageUrl = webView.getUrl();
        FileChooserDialogActivity.permissionController =
                ControllerUtils.controllerOf(webView.getExternalController());
        Context context = webView.getContext();
        // Adapts the dialog's Uri[] result to the caller's single Uri: the first element when the
        // array is non-null, otherwise null.
        final ResultCallback<Uri[]> uriCallback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Uri[] uris = (Uri[]) result;
                if (NullChecks.isNotNull(uris)) {
                    callback.onResult(uris[0]);
                } else {
                    callback.onResult(null);
                }
            }
        };
        // A Throwable from startActivity is printed and swallowed, and the callback is then never
        // called.
        try {
            FileChooserDialogActivity.resultCallback = uriCallback;
            FileChooserDialogActivity.acceptAttr = acceptAttr;
            FileChooserDialogActivity.captureMode = captureMode;
            Intent intent = new Intent(context, FileChooserDialogActivity.class);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void showFileChooser(ISafeWebView webView, String[] acceptTypes, boolean mode, Intent intent, ResultCallback<Uri[]> callback) {
        if (NullChecks.isNull(callback)) {
            return;
        }
        // Unlike the single-attribute overload, missing accept types return without calling the
        // callback at all.
        if (NullChecks.isNull(acceptTypes)) {
            return;
        }

        FileChooserDialogActivity.pageUrl = webView.getUrl();
        FileChooserDialogActivity.permissionController =
                ControllerUtils.controllerOf(webView.getExternalController());
        Context context = webView.getContext();
        try {
            FileChooserDialogActivity.resultCallback = callback;
            FileChooserDialogActivity.acceptTypes = acceptTypes;
            intent = new Intent(context, FileChooserDialogActivity.class);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
