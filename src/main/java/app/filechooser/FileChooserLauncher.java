/*
 * Acts on a permission answer. Boolean true starts FileChooserActivity, while false or null
 * reports null through FileChooserActivity's static callback.
 */
package app.filechooser;

import android.content.Context;
import android.content.Intent;

import com.tencent.tmf.sysweb.impl.controller.filechooser.FileChooserActivity;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;

public class FileChooserLauncher implements ResultCallback {

    public final Context context;
    public FileChooserLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(Object result) {
        Boolean granted = (Boolean) result;
        // A null result counts as a refusal, the same as false.
        if (NullChecks.isNotNull(granted) && granted) {
            Intent intent = new Intent(context, FileChooserActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, and this context can be one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // On refusal, null is delivered through FileChooserActivity.resultCallback.
            FileChooserActivity.resultCallback.onResult(null);
        }
    }

}
