/*
 * Runnable that initializes NGNCore once for the given NgnService. It adds the engine's archive to
 * log collection, registers the service's observers and starts the tunnel when a user is already
 * signed in.
 */
package app.ngn;

import com.tencent.ngn.NGNCore;
import com.tencent.ngn.NGNSpaConfig;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogFileHelper;

/**
 * Initializes the NGN engine (with its callbacks and log archive) once, then registers what feeds
 * the tunnel.
 */
public class NgnInitTask implements Runnable {

    public final NgnService ngn;

    public NgnInitTask(NgnService ngn) {
        this.ngn = ngn;
    }

    @Override
    public void run() {
        // Checked first and set last, so a run that throws before the end leaves it unset and a
        // later run tries again.
        if (ngn.initialized) {
            return;
        }
        NGNCore.init(ContextHolder.appContext, new NGNSpaConfig());
        // the collected logs then take the engine's archive along
        LogFileHelper.ngnLogSource = new NgnCoreAdapter(NGNCore.INSTANCE);
        ngn.registerObservers();
        ngn.initialized = true;
        // already signed in at start: the tunnel comes up as after a login
        if (!ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).needLogin()) {
            ngn.startIfAllowed("启动");
        }
    }
}
