/*
 * Show callback that logs the user out through AppHelper.logout, using the context and text
 * captured at construction.
 */
package notice;

import android.content.Context;

import app.main.AppHelper;
import dialog.DialogApi;

public class ContextDialogAction implements DialogApi.ShowCallback {

    public final Context context;
    public final String text;

    public ContextDialogAction(NoticeService noticeService, Context context, String text) {

        this.context = context;
        this.text = text;
    }

    @Override
    public void onShow(DialogApi dialog) {
        AppHelper.logout(context, text);
    }
}
