/*
 * Saves the system language through LanguageUtils, using the application context, when the
 * locale-changed broadcast arrives. The final onReceive ignores null intents and other actions,
 * and prints any throwable.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.LanguageUtils;

public abstract class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null &&
                    Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                LanguageUtils.saveSystemLanguage(context.getApplicationContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
