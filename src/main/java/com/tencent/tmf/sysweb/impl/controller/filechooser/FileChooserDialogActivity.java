/*
 * Builds a bottom-sheet list of capture and picker options for a web page's file input. The
 * options come from either an accept-type array or an accept attribute string, and the caller
 * fills those static fields before launch. Options are held in a map keyed by title, so repeated
 * types collapse to one entry. When the user picks one, the permission controller rejects, asks,
 * or lets it through. Allowed picks go to openAfterPermission, which copies the intent, the
 * capture path and the callback into FileChooserActivity's static fields. It then hands a
 * FileChooserLauncher to the controller's permission request and finishes. Paths in this class
 * that end without a pick report null to resultCallback.
 */
package com.tencent.tmf.sysweb.impl.controller.filechooser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.tmf.sysweb.api.controller.IPermissionController;
import com.tencent.tmf.sysweb.api.permission.Action;
import com.tencent.tmf.sysweb.api.permission.Permission;
import com.tencent.tmf.sysweb.impl.controller.filechooser.dialog.BottomDialog;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;

import app.filechooser.FileChooserLauncher;
import app.filechooser.FileChooserUtils;

import app.shortcut.AppShortcut;
import app.shortcut.ChooserItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import res.DrawableRes2;
import res.LayoutRes2;
import res.StringRes2;

public class FileChooserDialogActivity extends AppCompatActivity {
    /**
     * Static inputs set by the caller before starting this activity; every instance reads these
     * same fields.
     */
    public static IPermissionController permissionController;

    public static String pageUrl;

    /**
     * acceptTypes, acceptAttr and captureMode are cleared in onDestroy, so each launch must set
     * them again; pageUrl and resultCallback are kept.
     */
    public static String[] acceptTypes;

    public static String acceptAttr;

    public static String captureMode;

    public static ResultCallback<Uri[]> resultCallback;

    /**
     * Set as a side effect of buildCameraItem to the file the camera app is asked to write.
     * openAfterPermission passes it on for use when a capture returns no data.
     */
    public String capturePath;

    @Override
    public void onCreate(
            final Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes2.activity_permissions);
        try {
            // A non-null acceptTypes wins even when acceptAttr is also set.
            if (NullChecks.isNotNull(acceptTypes)) {
                showFromAcceptTypes();
            } else if (!TextUtils.isEmpty(acceptAttr)) {
                showFromAcceptAttr();
            } else {
                resultCallback.onResult(null);
                finish();
            }
        } catch (Throwable error) {
            if (NullChecks.isNotNull(resultCallback)) {
                resultCallback.onResult(null);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        acceptTypes = null;
        acceptAttr = null;
        captureMode = null;
    }

    public final boolean showFromAcceptTypes() {
        // Reset so only a camera item built in this call leaves a path behind.
        capturePath = null;
        Map<String, AppShortcut> choosers = new HashMap<>();
        if (NullChecks.isNotNull(acceptTypes)) {
            for (String accept : acceptTypes) {
                if (TextUtils.isEmpty(accept)) {
                    continue;
                }
                if (accept.equals("image/*") || accept.startsWith("image/")) {
                    // Every buildCameraItem call makes a new timestamped path. For ["image/png",
                    // "image/jpeg"], the second call's item is dropped as a duplicate, so the
                    // first path is restored to match the intent kept in the map.
                    String keptPath = capturePath;
                    AppShortcut item = buildCameraItem();
                    // Keyed by title, so "video/mp4" and "video/webm" still yield only two
                    // entries, not four. Types that match no branch, such as "application/pdf",
                    // add nothing.
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    } else {
                        capturePath = keptPath;
                    }
                    item = buildImagePickerItem();
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    }
                } else if (accept.equals("video/*") || accept.startsWith("video/")) {
                    AppShortcut item = buildVideoCaptureItem();
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    }
                    item = buildVideoPickerItem();
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    }
                } else if (accept.equals("audio/*") || accept.startsWith("audio/")) {
                    AppShortcut item = buildAudioRecordItem();
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    }
                    item = buildAudioPickerItem();
                    if (choosers.get(item.title) == null) {
                        choosers.put(item.title, item);
                    }
                }
            }
        }
        ArrayList<AppShortcut> list = new ArrayList<>();
        // HashMap order, so the order shown in the dialog is not fixed.
        for (AppShortcut shortcut : choosers.values()) {
            list.add(shortcut);
        }
        showChooser(list);
        return true;
    }

    public void showFromAcceptAttr() {
        capturePath = null;
        String[] split = acceptAttr.split(";");
        String mime = split[0];
        String capture;
        // A non-empty captureMode wins. The attribute's own capture= is read only when captureMode
        // is absent or equals "filesystem".
        if (!TextUtils.isEmpty(captureMode)) {
            capture = captureMode;
        } else {
            capture = "filesystem";
        }
        if (capture.equals("filesystem")) {
            // Every segment is scanned, so the last capture= entry wins.
            for (String exp : split) {
                String[] exp_split = exp.split("=");
                if (exp_split.length == 2 && "capture".equals(exp_split[0])) {
                    capture = exp_split[1];
                }
            }
        }

        Map<String, AppShortcut> choosers = new HashMap<>();
        if (mime.equals("image/*") || mime.startsWith("image/")) {
            // "camera" limits the list to the camera, and any other value adds the gallery too;
            // the video and audio branches do the same with "camcorder" and "microphone".
            if (capture.equals("camera")) {
                AppShortcut item = buildCameraItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            } else {
                AppShortcut item = buildCameraItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
                item = buildImagePickerItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            }
        } else if (mime.equals("video/*") || mime.startsWith("video/")) {
            if (capture.equals("camcorder")) {
                AppShortcut item = buildVideoCaptureItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            } else {
                AppShortcut item = buildVideoCaptureItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
                item = buildVideoPickerItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            }
        } else if (mime.equals("audio/*") || mime.startsWith("audio/")) {
            if (capture.equals("microphone")) {
                AppShortcut item = buildAudioRecordItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            } else {
                AppShortcut item = buildAudioRecordItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
                item = buildAudioPickerItem();
                if (choosers.get(item.title) == null) {
                    choosers.put(item.title, item);
                }
            }
        }

        ArrayList<AppShortcut> list = new ArrayList<>();
        for (AppShortcut shortcut : choosers.values()) {
            list.add(shortcut);
        }
        showChooser(list);
    }

    public final AppShortcut buildCameraItem() {
        // The photo goes to DCIM/browser-photos/<current millis>.jpg. The URI carries a write
        // grant so the camera app can write there.
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String path = pictureDir.getAbsolutePath() + File.separator + "browser-photos";
        File file = new File(path);
        file.mkdirs();
        capturePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        file = new File(capturePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileChooserUtils.getUriForFile(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // showChooser identifies an item by comparing item.position with these string ids to
        // choose its permission set.
        return new AppShortcut(
                StringRes2.title_camera,
                getString(StringRes2.title_camera),
                getResources().getDrawable(DrawableRes2.camera),
                intent
        );
    }

    public final AppShortcut buildImagePickerItem() {
        return new AppShortcut(
                StringRes2.title_image,
                getString(StringRes2.title_image),
                getResources().getDrawable(DrawableRes2.gallery),
                FileChooserUtils.createContentIntent("image/*")
        );
    }

    public final AppShortcut buildVideoCaptureItem() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per MediaStore, 1 asks for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return new AppShortcut(
                StringRes2.title_video,
                getString(StringRes2.title_video),
                getResources().getDrawable(DrawableRes2.video),
                intent
        );
    }

    public final AppShortcut buildVideoPickerItem() {
        return new AppShortcut(
                StringRes2.title_videos,
                getString(StringRes2.title_videos),
                getResources().getDrawable(DrawableRes2.videos),
                FileChooserUtils.createContentIntent("video/*")
        );
    }

    public final AppShortcut buildAudioRecordItem() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return new AppShortcut(
                StringRes2.title_audio,
                getString(StringRes2.title_audio),
                getResources().getDrawable(DrawableRes2.audio),
                intent
        );
    }

    public final AppShortcut buildAudioPickerItem() {
        return new AppShortcut(
                StringRes2.title_audios,
                getString(StringRes2.title_audios),
                getResources().getDrawable(DrawableRes2.audios),
                FileChooserUtils.createContentIntent("audio/*")
        );
    }

    public final void showChooser(
            final ArrayList<AppShortcut> items
    ) {
        // With nothing matched, no dialog is shown; the page gets null and the activity closes.
        if (items.size() == 0) {
            resultCallback.onResult(null);
            finish();
            return;
        }
        final BottomDialog dialog = new BottomDialog();
        dialog.dialog.layoutType = 1;
        dialog.dialog.orientation = 1;
        dialog.dialog.items = items;

        final ChooserItemListener listener = new ChooserItemListener() {
            @Override
            public void onItemSelected(AppShortcut item) {
                String[] permissions = null;
                // CAMERA stays the action for both the photo and the video capture items.
                Action action = Action.CAMERA;
                if (item.position == StringRes2.title_camera) {
                    permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                } else if (item.position == StringRes2.title_image) {
                    action = Action.GALLERY;
                    permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                } else if (item.position == StringRes2.title_video) {
                    permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                } else if (item.position == StringRes2.title_videos) {
                    action = Action.GALLERY;
                    permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                } else if (item.position == StringRes2.title_audio) {
                    action = Action.AUDIO;
                    permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                } else if (item.position == StringRes2.title_audios) {
                    action = Action.STORAGE;
                    permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                }
                final String[] finalPermissions = permissions;
                final Action finalAction = action;

                // REJECT ends with null, ASK defers to the controller's prompt, and any other
                // value proceeds at once.
                Permission intercept = permissionController.intercept(action, pageUrl);
                if (intercept == Permission.REJECT) {
                    resultCallback.onResult(null);
                    dialog.dialog.dismiss();
                    finish();
                    return;
                } else if (intercept == Permission.ASK) {
                    permissionController.onPermissionsAsk(FileChooserDialogActivity.this, action, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // Only a Boolean true proceeds; null or false dismisses and reports
                            // null.
                            Boolean value = (Boolean) result;
                            if (NullChecks.isNotNull(value) && value) {
                                openAfterPermission(FileChooserDialogActivity.this, finalPermissions, finalAction, item);
                                dialog.dialog.dismiss();
                            } else {
                                dialog.dialog.dismiss();
                                resultCallback.onResult(null);
                                finish();
                            }
                        }
                    });
                } else {
                    openAfterPermission(FileChooserDialogActivity.this, finalPermissions, finalAction, item);
                    dialog.dialog.dismiss();
                }
            }
        };
        dialog.dialog.itemListener = listener;
        // The dialog's cancel control reports null and closes, like a rejection.
        dialog.dialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCallback.onResult(null);
                dialog.dialog.dismiss();
                finish();
            }
        };
        dialog.dialog.show(
                getSupportFragmentManager(),
                getClass().getCanonicalName()
        );
    }

    /**
     * Static handoff. FileChooserActivity reads these static fields in onCreate, so they are set
     * before the permission request that leads to it. capturePath is whatever buildCameraItem last
     * set, even for non-camera items; FileChooserActivity uses it only when the result has no
     * data.
     */
    public static void openAfterPermission(
            final FileChooserDialogActivity activity,
            final String[] permissions,
            final Action actionType,
            final AppShortcut item
    ) {
        Intent intent = item.intent;
        String capturePath = activity.capturePath;
        ResultCallback<Uri[]> callback = resultCallback;

        FileChooserActivity.chooserIntent = intent;
        FileChooserActivity.resultCallback = callback;
        FileChooserActivity.capturePath = capturePath;

        Context context = activity.getApplicationContext();
        permissionController.onRequestPermissions(context, actionType, permissions, new FileChooserLauncher(context));
        // Finishes right away; the result reaches the page through the callback copied into
        // FileChooserActivity, not through this activity.
        activity.finish();
    }
}
