/*
 * Show callback that logs the user out through the ILoginService obtained from ServiceManager; the
 * NoticeService argument is ignored.
 */
package notice;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import dialog.DialogApi;

public class LogoutClickListener implements DialogApi.ShowCallback {

    public LogoutClickListener(NoticeService manager) {
    }

    @Override
    public void onShow(DialogApi dialog) {
        ILoginService loginService = ServiceManager.with(ContextHolder.b)
                .getService(ILoginService.class);
        loginService.logout();
    }
}
