package app.module;

import com.tencent.tmf.android.annotation.Module;

import module.BaseModule;
import app.permission.PermissionRequestViewModel;
import app.permissionbridge.PermissionBridge;
import app.permissioncallback.PermissionCallback;
import app.permissionrequest.PermissionCallbackListener;
import wifiscan.ScanPermissionRequest;

@Module(
        priority = 20
)
public class LocationPermissionModule extends BaseModule {
    public LocationPermissionModule() {
    }

    @Override
    public void onCreate() {
        // Answers scan permission requests by showing the fine-location prompt.
        PermissionBridge.Holder.INSTANCE.listener = new PermissionCallbackListener() {
            @Override
            public void onPermissionRequest(final PermissionListener permissionListener) {
                PermissionRequestViewModel.showPermissionTips("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                    @Override
                    public void onResult(String perm, int ret) {
                        // A result of 0 is passed on as 0 and any other code as 1. The listener
                        // must be a ScanPermissionRequest.PermissionResultHandler, or the cast
                        // throws ClassCastException.
                        if (ret == 0) {
                            ((ScanPermissionRequest.PermissionResultHandler) permissionListener).handleResult(0);
                        } else {
                            ((ScanPermissionRequest.PermissionResultHandler) permissionListener).handleResult(1);
                        }

                    }
                });
            }
        };
    }
}
