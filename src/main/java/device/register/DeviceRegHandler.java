/*
 * Main-looper handler that turns message 1100, which carries a guid string, into a full (not
 * check-only) registration request on its owning DeviceRegister; other message codes are ignored.
 */
package device.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import vpn.helpers.VpnUtils;

public class DeviceRegHandler extends Handler {
    public final DeviceRegister owner;

    public DeviceRegHandler(DeviceRegister owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 1100:
                // The sender must put a String in obj, or this cast fails.
                String guid = (String) message.obj;
                VpnUtils.logMessage("收到设备注册消息，guid: ", guid, "Main_DeviceReg");
                this.owner.requestRegister(guid, false);
            default:
        }
    }
}
