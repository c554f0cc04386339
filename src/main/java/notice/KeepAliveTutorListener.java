/*
 * Show callback that records each showing of the keep-alive tutor prompt in SettingsStore,
 * registers a cancel callback that can store a not-show-again choice, and then asks NoticeService
 * to show the background-run tutorial.
 */
package notice;

import debug.DebugLogger2;
import app.store.SettingsStore;
import dialog.DialogApi;

public class KeepAliveTutorListener implements DialogApi.ShowCallback {

    /**
     * Manager whose showRunInBgTutor is called after the bookkeeping.
     */
    public final NoticeService manager;

    public KeepAliveTutorListener(NoticeService manager) {
        this.manager = manager;
    }

    @Override
    public void onShow(DialogApi dialog) {
        long now = System.currentTimeMillis();
        SettingsStore settingsStore = SettingsStore.SettingsStoreHolder.instance;
        // The count starts at 0 when the key is absent and is incremented, so 2 becomes 3; the
        // current time is stored with it.
        int keepAliveTutorShowCount = settingsStore.store.getInt("key_keep_alive_tutor_show_count", 0);
        keepAliveTutorShowCount++;
        settingsStore.store.putInt("key_keep_alive_tutor_show_count", keepAliveTutorShowCount);
        settingsStore.store.putLong("key_keep_alive_tutor_show_time", now);

        dialog.setOnCancelListener(new DialogApi.BooleanCallback() {
            @Override
            public void onResult(boolean isChecked) {
                DebugLogger2.log("iOA通知管理，进程被挂起，弹框，点击了查看设置，选中不再提示？", isChecked, "NoticeService");
                // Only a checked result is written, so an unchecked one leaves any earlier true
                // value in place.
                if (isChecked) {
                    SettingsStore.SettingsStoreHolder.instance.store.putBoolean("key_keep_alive_tutor_not_show_again", true);
                }
            }
        });

        manager.showRunInBgTutor();
    }

}
