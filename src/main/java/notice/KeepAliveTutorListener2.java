/*
 * Button callback that records a keep-alive tutorial showing in the SettingsStore prefs, by
 * incrementing the show count and storing the click time. It then registers a checkbox listener
 * that sets the not-show-again flag when the box is checked.
 */
package notice;

import app.store.SettingsStore;
import dialog.DialogApi;
import debug.DebugLogger2;

public class KeepAliveTutorListener2 implements DialogApi.ButtonCallback {

    public KeepAliveTutorListener2(NoticeService service) {

    }

    @Override
    public void onClick(DialogApi dialog) {
        long ts = System.currentTimeMillis();
        SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
        // An absent count reads as 0, so the first click stores 1. TutorShowTask reads these keys
        // to limit later showings.
        int showCount = store.prefs.getInt("key_keep_alive_tutor_show_count", 0) + 1;
        store.prefs.putInt("key_keep_alive_tutor_show_count", showCount);
        store.prefs.putLong("key_keep_alive_tutor_show_time", ts);
        dialog.setCheckedListener(new DialogApi.BooleanCallback() {
            @Override
            public void onResult(boolean isChecked) {
                DebugLogger2.infoWithFlag("iOA通知管理，进程被挂起，弹框，点击了忽略，选中不再提示？", isChecked, "NoticeService");
                if (isChecked) {
                    SettingsStore.SettingsStoreHolder.instance.prefs.putBoolean("key_keep_alive_tutor_not_show_again", true);
                }
            }
        });
    }
}
