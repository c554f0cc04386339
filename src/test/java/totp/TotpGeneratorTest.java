/*
 * Each case builds otpauth data with the given algorithm, eight digits and a 30 s period, parses
 * it through TotpBean, and feeds the parsed secret, period and digits to the shared TotpGenerator
 * with the matching HMAC name. The parse test checks the label, the address split and two inputs
 * that give null.
 */
package totp;

import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * RFC 6238 test vectors, from otpauth data as the console hands it over.
 */
@RunWith(Start.Runner.class)
public class TotpGeneratorTest {
    private static final String SHA1_KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SHA256_KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA";
    private static final String SHA512_KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
            + "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA";

    private String code(String key, String algorithm, String hmac, long seconds) {
        TotpBean bean = TotpBean.parse("otpauth://totp/iOA:alice?secret=" + key + "&issuer=corp&algorithm="
                + algorithm + "&digits=8&period=30&address=127.0.0.1:8443&domain=m1");
        TotpGenerator generator = TotpGenerator.Holder.instance;
        // The generator is one shared instance, so its step is set from the parsed period before
        // toCounterHex is called.
        generator.timeStep = bean.period;
        return generator.generateTOTP(bean.secretBytes, generator.toCounterHex(seconds), bean.digits, hmac);
    }

    @Test
    public void rfc6238Vectors() {
        // Expected codes are compared as strings, which keeps leading zeros such as the one in
        // 07081804.
        assertEquals("94287082", code(SHA1_KEY, "SHA1", "HmacSHA1", 59));
        assertEquals("46119246", code(SHA256_KEY, "SHA256", "HmacSHA256", 59));
        assertEquals("90693936", code(SHA512_KEY, "SHA512", "HmacSHA512", 59));
        assertEquals("07081804", code(SHA1_KEY, "SHA1", "HmacSHA1", 1111111109));
        assertEquals("68084774", code(SHA256_KEY, "SHA256", "HmacSHA256", 1111111109));
        assertEquals("25091201", code(SHA512_KEY, "SHA512", "HmacSHA512", 1111111109));
    }

    @Test
    public void parseKeepsLabelAndAddressAndRefusesOtherData() {
        TotpBean bean = TotpBean.parse("otpauth://totp/iOA:alice?secret=" + SHA1_KEY + "&address=10.0.0.1:443");
        assertEquals("alice", bean.userId);
        assertEquals("10.0.0.1", bean.addressIp);
        assertEquals(443, bean.addressPort);
        // Both a hotp type and data without a secret give null.
        assertEquals(null, TotpBean.parse("otpauth://hotp/iOA:alice?secret=" + SHA1_KEY));
        assertEquals(null, TotpBean.parse("otpauth://totp/iOA:alice"));
    }
}
