/*
 * Installs a listener on the shared PermissionBridge holder when the module is created. Every
 * permission request it receives shows the tips flow for ACCESS_FINE_LOCATION, whatever the
 * request, and relays the outcome to the requester's listener.
 */
package app.module;

import com.tencent.tmf.android.annotation.Module;

import module.BaseModule;
import app.permission.PermissionRequestViewModel;
import app.permission.api.PermissionCallback;
import bridge.PermissionBridge;
import callback.PermissionCallbackListener;

@Module(
        priority = 20
)
public class LocationPermissionModule extends BaseModule {
    public LocationPermissionModule() {
    }

    @Override
    public void onCreate() {
        PermissionBridge.Holder.instance.listener = new PermissionCallbackListener() {
            @Override
            public void onPermissionRequest(final PermissionCallbackListener.PermissionListener permissionListener) {
                // The permission name passed to the callback is not used, and only ret decides
                // what is relayed.
                PermissionRequestViewModel.showPermissionTips("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                    @Override
                    public void onResult(String perm, int ret) {
                        // A result of 0 is passed on as 0 and any other code as 1.
                        if (ret == 0) {
                            permissionListener.onPermissionResult(0);
                        } else {
                            permissionListener.onPermissionResult(1);
                        }

                    }
                });
            }
        };
    }
}
