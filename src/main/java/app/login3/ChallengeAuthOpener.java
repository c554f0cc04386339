/*
 * Opens the challenge-auth H5 page once a base URL is delivered through onValue. The URL is the
 * base plus /akpage/challenge, carrying the device id, a language tag, the tenant id and the
 * common header as query values. Before the page is shown, iOA_sendTempTicket and
 * iOA_callThirdPartyLogin are re-bound to the controller's handlers. A container builder is then
 * created, styled and used with the assembled URL.
 */
package app.login3;

import android.text.TextUtils;

import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem.h5container.api.Builder;
import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.Objects;

import app.login.ValueCallback2;
import errors.ErrorLogger;
import vpn.helpers.VpnUtils;

public class ChallengeAuthOpener implements ValueCallback2 {
    public final H5LoginController controller;

    public ChallengeAuthOpener(H5LoginController h5LoginController) {
        this.controller = h5LoginController;
    }

    @Override
    public void onValue(Object str) {
        String str2 = (String) str;
        // Only an English locale gives "en-US"; every other language, such as "fr", falls back to
        // "zh-CN".
        String str3 = TextUtils.equals(
                ContextHolder.appContext.getResources().getConfiguration().locale.getLanguage(), "en") ? "en-US"
                : "zh-CN";
        app.login.LoginManager loginContext = app.login.LoginManager.Holder.instance;
        // The query values are inserted by String.format as they are, with no URL encoding applied
        // here.
        String str4 = ErrorLogger.join(
                "",
                str2,
                String.format("/akpage/challenge?mid=%s&hl=%s&Tenant-Id=%s&common-header=%s",
                        loginContext.deviceId,
                        str3,
                        loginContext.tenantId,
                        PickHiQUrlPage.getCommonHeader()));
        VpnUtils.logMessage("open challenge auth h5 page url: ", str4, "[miniIAM] MUM_H5LoginController");
        IH5ContainerService iH5ContainerService = ServiceManager
                .with(ContextHolder.appContext)
                .getService(IH5ContainerService.class);
        // goBack runs before registerCallback for each action name, in the same order
        // LoginH5Opener uses, so both pages bind the same two handlers.
        iH5ContainerService.goBack("iOA_sendTempTicket");
        iH5ContainerService.registerCallback("iOA_sendTempTicket", controller.sendTempTicketHandler);
        iH5ContainerService.goBack("iOA_callThirdPartyLogin");
        iH5ContainerService.registerCallback("iOA_callThirdPartyLogin", controller.callThirdPartyLoginHandler);
        Builder createBuilder = iH5ContainerService.createBuilder(ContextHolder.appContext);
        Objects.requireNonNull(createBuilder);
        createBuilder.bottomBarStyle = 8;
        createBuilder.showShare = true;
        iH5ContainerService.withBuilder(createBuilder).setTitle(str4);
    }
}
