/*
 * Both tests call channel_token through the main Flutter engine's DartExecutor as the Dart side
 * would, after creating a TokenChannelHandler that is not kept. The first clears the TotpService
 * data, then parses otpauth data and matches the reply against codes that the shared generator
 * makes for the clock before and after the call. The second sets the signed-in user id and calls
 * show_token after parsing that user's data and then another user's.
 */
package tokenchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import app.startup.FlutterEngineHolder;
import app.store.SettingsStore;
import totp.TotpGenerator;
import totp.TotpService;

import com.tencent.ioa.Start;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * deliver_token on channel_token as the Dart side calls it: no data gives result 1, otpauth data
 * without algorithm, digits and period gives a 6-digit SHA1 code over 30 s steps; show_token keeps
 * the signed-in user's stored data when another user's data is scanned.
 */
@RunWith(Start.Runner.class)
public class TokenChannelHandlerTest {

    @Test
    public void deliverTokenAnswersWithTheCurrentCode() {
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        new TokenChannelHandler();

        // Cleared so that the first call sees no data, whatever an earlier test parsed into the
        // shared service.
        TotpService.getInstance().totpData = null;
        Map<?, ?> none = (Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "deliver_token", null).result;
        assertEquals(1, none.get("result"));

        assertTrue(TotpService.getInstance().parseData("otpauth://totp/iOA:alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"));
        // The clock is read in whole seconds before and after the call, so a reply made across a
        // 30 s step boundary still matches one of the two codes.
        long before = System.currentTimeMillis() / 1000L;
        Map<?, ?> reply = (Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "deliver_token", null).result;
        long after = System.currentTimeMillis() / 1000L;
        TotpGenerator generator = TotpGenerator.Holder.instance;
        byte[] key = TotpService.getInstance().totpData.secretBytes;
        String token = (String) reply.get("otpToken");
        assertEquals(6, token.length());
        assertTrue(token.equals(generator.generateTOTP(key, generator.toCounterHex(before), "6", "HmacSHA1"))
                || token.equals(generator.generateTOTP(key, generator.toCounterHex(after), "6", "HmacSHA1")));
        assertEquals("30", reply.get("duration"));
    }

    @Test
    public void anotherUsersScanLeavesTheStoredTokenOfTheSignedInUser() {
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        new TokenChannelHandler();
        // This id matches the label of the first otpauth data below.
        ServiceManager.with(RuntimeEnvironment.getApplication()).getService(ILoginService.class).getUserInfo().userId = "alice";
        String alice = "otpauth://totp/iOA:alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

        assertTrue(TotpService.getInstance().parseData(alice));
        assertEquals(0, ((Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "show_token", null).result).get("result"));
        assertTrue(TotpService.getInstance().parseData("otpauth://totp/iOA:bob?secret=MFRGGZDFMZTWQ2LKMFRGGZDFMZTWQ2LK"));
        // Result 1 comes for data labelled with another user; the next call gives 0 again and the
        // stored string is unchanged, so the signed-in user's data is what remains.
        assertEquals(1, ((Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "show_token", null).result).get("result"));
        assertEquals(0, ((Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "show_token", null).result).get("result"));
        assertEquals(alice, SettingsStore.SettingsStoreHolder.instance.store.getString("k_t_r_d", ""));
    }
}
