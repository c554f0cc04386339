/*
 * Answers Flutter method-channel calls. show_token turns the TotpService state code into a result
 * of 0 or 1. deliver_token builds a TOTP code from the service's current bean with the shared
 * TotpGenerator, then returns the code with its period and the current time, or an error map when
 * no code results. Other methods are not implemented.
 */
package tokenchannel;

import androidx.annotation.NonNull;

import app.plugin.PluginHandler;
import app.plugin.ChannelHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import logger.AppLogger;
import app.result.ResultMap;
import totp.TotpBean;
import totp.TotpGenerator;
import totp.TotpService;

public class TokenChannelHandler extends PluginHandler {

    public TokenChannelHandler() {
        // Registers under this channel name, with a new TokenChannelContext as the channel
        // context.
        super(new TokenChannelContext(), "com.tencent.ioa/channel_token");
    }

    @Override
    public void handleMethodCall(@NonNull ChannelHandler channelContext, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        if ("show_token".equals(call.method)) {
            boolean isOk = true;
            int state = TotpService.getInstance().toShow();
            // Only state 0 lets the token be shown. State -2 is handled on its own so its warning
            // can be logged, and any other code also gives false; for example, state 3 gives
            // result 1.
            if (state != -2) {
                if (state != 0) {
                    isOk = false;
                }
            } else {
                // 不可显示时只记录一次日志
                if (TotpService.warnCannotShow) {
                    AppLogger.log(2, "Main_TokenController", "can't show !");
                    // Clearing the static flag keeps later -2 replies silent until something sets
                    // the flag again.
                    TotpService.warnCannotShow = false;
                }
                isOk = false;
            }
            String msg = isOk ? "显示token" : "不显示token";
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", isOk ? 0 : 1);
            map.put("msg", msg);
            result.success(map);
        } else if ("deliver_token".equals(call.method)) {
            TotpService totpService = TotpService.getInstance();
            final String otpToken;
            // Without a bean the token stays empty, which falls through to the error reply below.
            if (totpService.totpData == null) {
                AppLogger.log(2, "Main_TOTPService", "getTOTPToken, no bean!");
                otpToken = "";
            } else {
                AppLogger.log(1, "Main_TOTPService", "getTOTPToken, bean: " + totpService.totpData);
                // The generator is a shared holder instance, so each call overwrites its timeStep
                // with this bean's period.
                TotpGenerator generator = TotpGenerator.Holder.instance;
                TotpBean bean = totpService.totpData;
                generator.timeStep = bean.period;
                String digits = bean.digits;
                String algorithm = bean.algorithm;
                // Time is in whole seconds; for example, 90,500 ms gives 90.
                long time = System.currentTimeMillis() / 1000L;
                if (Math.abs(0L) > totpService.totpData.period) {
                    time += Math.abs(0L);
                }
                // The check asks whether the name contains the configured string, so "SHA1"
                // selects HmacSHA1. Anything not contained in either name falls back to
                // HmacSHA256.
                if ("HmacSHA1".contains(algorithm)) {
                    otpToken = generator.generateTOTP(totpService.totpData.secretBytes, generator.toCounterHex(time), digits, "HmacSHA1");
                } else if ("HmacSHA512".contains(algorithm)) {
                    otpToken = generator.generateTOTP(totpService.totpData.secretBytes, generator.toCounterHex(time), digits, "HmacSHA512");
                } else {
                    otpToken = generator.generateTOTP(totpService.totpData.secretBytes, generator.toCounterHex(time), digits, "HmacSHA256");
                }
                AppLogger.log(1, "Main_TOTPService",
                        String.format("getTOTPToken, tokenLength: %d", Integer.valueOf(otpToken.length())));
            }
            // A missing bean and an empty generated code both reach the else branch, which replies
            // with result 1.
            if (!otpToken.equals("")) {
                ResultMap.ResultMapBuilder builder = ResultMap.builder();
                builder.put("otpToken", otpToken);
                builder.put("duration", String.valueOf(totpService.totpData.period));
                // timeStamp reads the clock again, so it can be one second later than the time the
                // code was built from.
                builder.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                result.success(builder.map);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("result", 1);
                String msg = "token为 null 或空字符串";
                map.put("msg", msg);
                result.success(map);
            }
        } else {
            result.notImplemented();
        }
    }
}
