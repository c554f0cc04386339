/*
 * Flutter method-channel handler for the PIN page; only "click_next_btn" is acted on. It stores a
 * PinResultCallback wrapping the channel result on the module handler. Without a network it
 * answers at once with status 1 and the localized network error. Otherwise it clears company data
 * when the PIN differs from the last stored one. It then subscribes the handler to the state
 * holder's event bus and requests a GUID, passing the PIN and the gateway host derived from it.
 */
package pin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.LogWrapper;
import app.main.AppHelper;
import app.netutil.CommonUtils;
import app.res2.Strings;

import com.tencent.ioa.main.flutter.pin.PinStrategyModuleHandler;
import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Objects;

import vpn.helpers.VpnUtils;

import app.plugin.BiCallback;
import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;

import app.bootstrap.MainService;
import app.bootstrap.PinInputCallback;
import app.bootstrap.TenantIdManager;

public class PinChannelPlugin extends PluginHandler {

	public PinChannelPlugin() {
		super(new PinStrategyModuleHandler(), "com.tencent.ioa/channel_page_pin");
	}

	@Override
	public void handleMethodCall(@NonNull ChannelHandler handler, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		PinStrategyModuleHandler moduleHandler = (PinStrategyModuleHandler) handler;
		if ("click_next_btn".equals(call.method)) {
			// Arguments are read as a map, and the "PIN" entry is passed on as is, even if absent.
			String pinCode = (String) ((HashMap) call.arguments).get("PIN");

			BiCallback<Integer, String> callback = new PinResultCallback(this, result);
			Objects.requireNonNull(moduleHandler);
			VpnUtils.logMessage("nextStep() called  pinCode = ", pinCode, "Main_PinStrategyModuleHandler");
			moduleHandler.callback = callback;
			if (!CommonUtils.isNetworkConnected()) {
				String errorMsg = ContextHolder.b.getString(Strings.company_network_error);
				// The callback is read back, invoked once and cleared, so this path answers the
				// channel only once.
				BiCallback<Integer, String> pending = moduleHandler.callback;
				if (pending != null) {
					pending.invoke(1, errorMsg);
					moduleHandler.callback = null;
				}
			} else {
				String lastPinCode = TenantIdManager.TenantIdManagerHolder.instance.pinCode;
				// Data is cleared only when a previous PIN exists and differs: last "A" with new
				// "B" clears, while an empty last PIN keeps the data.
				if (!TextUtils.isEmpty(lastPinCode) && !TextUtils.equals(pinCode, lastPinCode)) {
					LogWrapper.error("Main_PinStrategyModuleHandler", "clearServerKey： pin码改变，清除数据");
					AppHelper.clearCompanyData();
				} else {
					LogWrapper.error("Main_PinStrategyModuleHandler",
							"clearServerKey: 上一次pin码为空，或者pin码未改变，不清除数据");
				}
				moduleHandler.stateHolder.eventBus.addObserver(moduleHandler);
				MainService mainService = moduleHandler.stateHolder;
				Objects.requireNonNull(mainService);
				String host = CommonUtils.getScsGatewayUrl(pinCode);
				LogWrapper.error("Main_MainService", "[输入Pin码] pinCode: " + pinCode + ", host: " + host);
				mainService.guidManager.requestGuid(new PinInputCallback(mainService, pinCode, host));
			}
		}
	}


}
