/*
 * A module with priority 90 whose init fetches IUpdateService through ServiceManager with the
 * application context and sets on it an UpdateCallback that overrides no methods.
 */
package app.update.module;

import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.annotation.Module;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import module.BaseModule;

@Module(priority = 90)
public class UpdateModuleInit extends BaseModule {

    @Override
    public void initModule() {
        ServiceManager
                .with(ContextHolder.application)
                .getService(IUpdateService.class)
                .setCallback(new IUpdateService.UpdateCallback() {
                });
    }
}
