/*
 * Serves a web view's image requests by launching Android activities from the application context:
 * the camera or a content picker to choose images, a preview activity for viewing, and a
 * reflective bridge call for saving. A long press offers preview and save in an action sheet, but
 * only when the preview activity resolves, and the menu rows reuse previewImage and saveImage. The
 * lifecycle callbacks do nothing.
 */
package image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.sysweb.api.controller.IImageController;

import app.filechooser.FileChooserUtils;
import app.netutil.ResultCallback;

import imageres.StringRes;

import java.util.ArrayList;

import dialog.ActionSheetDialog;

import contextutil.ContextHelper;
import app.reflect.ReflectionUtils;

public class ImageController implements IImageController {


    @Override
    public void chooseImage(int maxNum, SizeType sizeType, SourceType sourceType, boolean compress) {
        // The camera for SourceType.camera, else the system image picker (several images when
        // maxNum > 1). The page was answered already, so nothing waits for the pick.
        Intent intent = sourceType == SourceType.camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : FileChooserUtils.createContentIntent("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
        // Starting an activity from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextHolder.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked image goes in the extra current, and all urls, in order, go in the extra urls.
     * Any failure, including a missing activity, is printed and dropped.
     */
    @Override
    public void previewImage(@NonNull String current, @NonNull String... urls) {
        try {
            Intent intent = new Intent();
            intent.setClassName(ContextHolder.appContext.getPackageName(), "com.tencent.tmf.image.PhotoPreviewActivity");
            intent.putExtra("current", current);

            ArrayList<String> urlLink = new ArrayList<>();
            for (String url : urls) {
                urlLink.add(url);
            }

            intent.putStringArrayListExtra("urls", urlLink);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ContextHolder.appContext.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLongClick(@NonNull Context context, final String url) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, "com.tencent.tmf.image.PhotoPreviewActivity");

        // 预览页面不可用时不弹出菜单
        if (context.getPackageManager().resolveActivity(intent, 0) != null &&
                intent.resolveActivity(context.getPackageManager()) != null &&
                context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {

            ArrayList<String> createList = new ArrayList<>();
            createList.add(context.getString(StringRes.preview_image));
            createList.add(context.getString(StringRes.save_image));
            // The context is turned into an activity for the sheet, and the rows are listed in the
            // order the click handler's indexes expect.
            final ActionSheetDialog dialog = new ActionSheetDialog(ContextHelper.toActivity(context), createList);
            String cancelText = context.getString(StringRes.cancel);
            TextView cancelView = dialog.cancelTextView;
            if (cancelView != null) {
                cancelView.setText(cancelText);
            }
            ListView listView = dialog.listView;
            if (listView != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 previews the pressed image alone, as both current and sole entry,
                        // and row 1 saves it. The sheet is dismissed after any row, even an index
                        // outside these two.
                        switch (i) {
                            case 0:
                                previewImage(url, url);
                                break;
                            case 1:
                                saveImage(url);
                                break;
                            default:
                        }

                        dialog.dismiss();
                    }
                });
            }

            // cancelTextView carries both the cancel label and the close click. If it is null, both
            // are skipped.
            TextView closeView = dialog.cancelTextView;
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * The class holds no fields, so destroy, pause and resume have no work to do.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void saveImage(@NonNull String url) {
        // Saving goes through ReflectionUtils to savePicture on ImageBridge, named by string. The
        // parameter types match the argument array slot by slot: application context, url and a
        // SaveCallback. Nothing is returned to the caller.
        SaveCallback saveCallback = new SaveCallback(this);

        Class[] classes = new Class[3];
        classes[0] = Context.class;
        classes[1] = String.class;
        classes[2] = ResultCallback.class;

        Object[] arguments = new Object[3];
        arguments[0] = ContextHolder.appContext.getApplicationContext();
        arguments[1] = url;
        arguments[2] = saveCallback;

        ReflectionUtils.invoke("com.tencent.tmf.image.utils.ImageBridge", "savePicture", classes, null, arguments, 1);
    }


}
