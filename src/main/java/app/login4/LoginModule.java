/*
 * Module run at priority 41 that hands a ServiceHolder two callbacks, one for login requests and
 * one for logout. On a login request, the "k_l_v" value in the login cache picks the flow: 1 opens
 * the account login fragment inside LoginActivity, and any other value configures the shared
 * H5LoginController and opens PickHiQUrlPage with a LoginH5Opener. Logout clears the secondary
 * password state and the graphic lock data.
 */
package app.login4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.tencent.temm.mummodule.login.v1.view.LoginActivity;
import com.tencent.temm.mummodule.login.v1.view.fragment.AccountLoginFragment;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.activity.ActivityStack;
import logger.AppLogger;
import app.login.ValueCallback2;
import login.MoreMenuDialog;
import app.login.core.FragmentLauncher;
import module.BaseModule;
import app.login3.BypassTicketTask;
import app.login3.H5LoginController;
import app.login3.LoginH5Opener;
import app.log.LogWrapper;
import app.login5.LoginCache;
import appcallback.ServiceHolder;
import secondary.SecondaryPwdManager;
import app.common.LanguageUtils;

@com.tencent.tmf.android.annotation.Module(priority = 41)
public class LoginModule extends BaseModule {
    @Override
    public void initLoginFlow(Context app) {
        new ServiceHolder(new ServiceHolder.ServiceMarker() {
            @Override
            public void onLoginRequest(Bundle argz) {
                // Missing key reads as 0, which takes the H5 branch.
                if (LoginCache.LoginCacheHolder.instance.mmkv.getInt("k_l_v", 0) == 1) {
                    Context context = ContextHolder.b;
                    String name = AccountLoginFragment.class.getName();
                    int startType = FragmentLauncher.DEFAULT_MODE;

                    Activity currentActivity = ActivityStack.ActivityStackHolder.instance.getCurrentActivity();
                    // If LoginActivity is already on top and showing the account login fragment,
                    // the request returns and nothing is started twice.
                    if (currentActivity instanceof LoginActivity) {
                        QMUIFragment currentFragment = ((LoginActivity) currentActivity).d();
                        if (currentFragment != null && TextUtils.equals(name, currentFragment.getClass().getName())) {
                            return;
                        }
                    }
                    // Falls back to ContextHolder.a when ContextHolder.b is null.
                    Context context2 = context == null ? ContextHolder.a : context;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_add_to_back_stack", false);
                    bundle.putBoolean("key_need_check_repeat", true);
                    // FLAG_ACTIVITY_CLEAR_TOP, FLAG_ACTIVITY_CLEAR_TASK
                    LanguageUtils.startContainerActivityWithFlags(context2, LoginActivity.class, name, argz, bundle, new int[] {67108864, 32768});
                } else {
                    H5LoginController.getInstance().menuEnabled = false;
                    // Each request replaces the listener, which opens a MoreMenuDialog on whatever
                    // activity is current when clicked.
                    H5LoginController.getInstance().menuClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity currentActivity = ActivityStack.ActivityStackHolder.instance.getCurrentActivity();
                            MoreMenuDialog moreMenuDialogX = new MoreMenuDialog(currentActivity);
                            moreMenuDialogX.show();
                        }
                    };
                    // A null argument bundle is replaced so the flags below can be written into
                    // it.
                    if (argz == null) {
                        argz = new Bundle();
                    }
                    // Written just before being read at the next step, so closeActivity is always
                    // true here.
                    argz.putBoolean("jp_cl_acti", true);
                    H5LoginController controller = H5LoginController.getInstance();
                    // Both flags are reset on the shared controller before the opener is built
                    // around it.
                    controller.loggedIn = false;
                    controller.loginPending = false;
                    boolean afterLogout = argz.getBoolean("jp_after_logout", false);
                    boolean closeActivity = argz.getBoolean("jp_cl_acti", false);
                    LoginH5Opener opener = new LoginH5Opener(controller, closeActivity);
                    AppLogger.log(1, "MUM_LoginNetworkHelper", "getLoginUrl/selectLoginServerUrl");
                    // Prefers the current activity; ContextHolder.b is used when no activity is on
                    // the stack.
                    Context launchContext = ActivityStack.ActivityStackHolder.instance.getCurrentActivity();
                    if (launchContext == null) {
                        launchContext = ContextHolder.b;
                    }
                    ValueCallback2<String> previousCallback = PickHiQUrlPage.commonHeaderHolder;
                    AppLogger.log(1, "MUM_PickHiQUrlPage", "launch");
                    // The opener is put in the static field before the page starts so the page can
                    // find it.
                    PickHiQUrlPage.commonHeaderHolder = opener;
                    Intent intent = new Intent(launchContext, PickHiQUrlPage.class);
                    // A non-Activity context needs the new-task flag to start an activity.
                    if (!(launchContext instanceof Activity)) {
                        // FLAG_ACTIVITY_NEW_TASK
                        intent.addFlags(268435456);
                    }
                    launchContext.startActivity(intent);
                    // Unless the request follows a logout, a BypassTicketTask is posted on the
                    // thread pool handler one second later.
                    if (!afterLogout) {
                        ServiceManager.with(ContextHolder.b).getService(IThreadPool.class).getHandler()
                                .postDelayed(new BypassTicketTask(controller), 1000L);
                    } else {
                        LogWrapper.debug("[miniIAM] MUM_H5LoginController",
                                "BypassMode: getBypassTicket, no need to try because just logout");
                    }
                }
            }

            @Override
            public void logout() {
                SecondaryPwdManager secondaryPwdManager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
                LogWrapper.info("MUM_SecondaryManager", "logout: SecondaryPsw");
                secondaryPwdManager.clear();
                // Resets the failure count to 0 after clear.
                secondaryPwdManager.failCount = 0;
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                // Turns the graphic lock off and then empties its stored data.
                loginCache.setGraphicLockEnabled(false);
                loginCache.mmkv.encode("key_graphic_data", "");
            }
        });
    }
}
