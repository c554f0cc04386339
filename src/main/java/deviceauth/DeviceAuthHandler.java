/*
 * Runs device authorization checks on the looper it is given. A message whose what is
 * MSG_GUID_GEN_FINISH carries a mid string in obj, which goes to the manager's checkDeviceAuth;
 * any other message is ignored.
 */
package deviceauth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import debug.DebugLogger2;

public class DeviceAuthHandler extends Handler {

    public final DeviceAuthManager manager;

    public DeviceAuthHandler(DeviceAuthManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case DeviceAuthManager.MSG_GUID_GEN_FINISH:
                String mid = (String) msg.obj;
                DebugLogger2.log("收到延时设备授权检测的消息，mid：", mid, "Main_DeviceAuth");
                // 收到延时检测的消息，去请求接口获取授权信息
                manager.checkDeviceAuth(mid);
                break;
            default:
                break;
        }
    }
}
