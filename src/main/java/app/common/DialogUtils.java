/*
 * Creates, shows and dismisses a non-cancellable progress dialog. showLoading returns null instead
 * of showing on a missing or finishing activity, and dismiss accepts null, so callers can pass its
 * result straight back.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a spinner with a message that the user cannot cancel.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A loading dialog, not shown yet. */
    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Neither the back key nor a touch outside closes it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A loading dialog, shown; null when the context is null or a finishing activity. */
    public static Dialog showLoading(Context context, String message) {
        // && binds tighter than ||, so this reads null, or an activity that is finishing; a dialog
        // is never attached to a window that is going away.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = createLoadingDialog(context, message);
        dialog.show();
        return dialog;
    }

    /** Dismisses the dialog when it is showing; null is ignored. */
    public static void dismiss(Dialog dialog) {
        // The isShowing check makes repeated dismiss calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
