/*
 * When the module is initialised, it looks up the IDefender service through ServiceManager for the
 * application context and calls start2 on it.
 */
package app.defender;

import com.tencent.temm.defender.api.IDefender;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import module.BaseModule;

/**
 * Starts the official-signature check once the application is created.
 */
public class DefenderModule extends BaseModule {

    @Override
    public void initModule() {
        ServiceManager.with(ContextHolder.appContext).getService(IDefender.class).start2(ContextHolder.appContext);
    }
}
