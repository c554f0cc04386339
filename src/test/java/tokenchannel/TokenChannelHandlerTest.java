package tokenchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import app.startup.FlutterEngineHolder;
import totp.TotpGenerator;
import totp.TotpService;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * deliver_token on channel_token as the Dart side calls it: no data gives result 1, otpauth data
 * without algorithm, digits and period gives a 6-digit SHA1 code over 30 s steps.
 */
@RunWith(Start.Runner.class)
public class TokenChannelHandlerTest {

    @Test
    public void deliverTokenAnswersWithTheCurrentCode() {
        DartExecutor dart = FlutterEngineHolder.getMainEngine().getDartExecutor();
        new TokenChannelHandler();

        TotpService.getInstance().totpData = null;
        Map<?, ?> none = (Map<?, ?>) dart.invokeFromDart("com.tencent.ioa/channel_token", "deliver_token", null).result;
        assertEquals(1, none.get("result"));

        assertTrue(TotpService.getInstance().parseData("otpauth://totp/iOA:alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"));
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
}
