/*
 * Computes time-based one-time codes by the HOTP truncation scheme. toCounterHex turns a time into
 * a 16-digit hex counter, which the caller passes as the second argument of generateTOTP.
 * generateTOTP turns that hex into 8 counter bytes, HMACs them with the key, takes 31 bits at a
 * hash-chosen offset and reduces them modulo a power of ten. One shared instance is reached
 * through Holder.
 */
package totp;

import app.log.LogWrapper;

import app.vpn.service.Http2Codes;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TotpGenerator {
    public long timeStep;

    /**
     * Indexed by digit count, so only 0 to 8 digits are supported. A larger count throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] powers = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    private TotpGenerator() {
        this.timeStep = 30L;
    }

    /**
     * 将给出的时间按时间步长换算为计数器，并转化为带0补齐的16位十六进制字符串
     *
     * @param timeMillis 时间
     * @return 以十六进制表示的计数器
     */
    public final String toCounterHex(long timeMillis) {
        // The counter is timeMillis divided by timeStep, for example 90 / 30 = 3, which is padded
        // to "0000000000000003".
        long now = (timeMillis - 0L) / this.timeStep;
        StringBuilder result = new StringBuilder(Long.toHexString(now).toUpperCase());

        while (result.length() < 16) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    public final String generateTOTP(byte[] secret, String size, String returnDigits, String algorithm) {
        if (secret == null || secret.length <= 0) {
            LogWrapper.info("Main_TOTPImpl", "generateTOTP, empty key");
            return "";
        }

        // Integer.decode also accepts hex or octal forms such as "0x6". Non-numeric text throws
        // NumberFormatException.
        int dig = Integer.decode(returnDigits);
        String counter = size;
        String paddedHex = new StringBuilder(counter).toString();
        while (paddedHex.length() < 16) {
            paddedHex = new StringBuilder(paddedHex).insert(0, "0").toString();
        }
        String msg = paddedHex;

        byte[] k = secret;
        // The "10" prefix makes the leading byte non-zero, so 16 hex digits always give 9 bytes.
        // Dropping the first byte leaves the 8-byte big-endian counter, for example
        // "0000000000000003" gives 00 00 00 00 00 00 00 03.
        byte[] keyBytes = new BigInteger(Http2Codes.concat("10", msg), 16).toByteArray();

        byte[] msgBytes = new byte[keyBytes.length - 1];
        System.arraycopy(keyBytes, 1, msgBytes, 0, msgBytes.length);

        String hmacAlgorithm = algorithm;

        byte[] hash;
        try {
            // The name goes straight to Mac.getInstance. An unknown name, or a key rejected by
            // init, surfaces as UndeclaredThrowableException.
            Mac hmac = Mac.getInstance(hmacAlgorithm);
            SecretKeySpec macKey = new SecretKeySpec(k, "RAW");
            hmac.init(macKey);
            hash = hmac.doFinal(msgBytes);
        } catch (GeneralSecurityException gse) {
            throw new UndeclaredThrowableException(gse);
        }

        // The low 4 bits of the last hash byte pick an offset from 0 to 15. Masking the first byte
        // with 0x7f clears the sign bit, so binary is never negative.
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) |
                ((hash[offset + 1] & 0xff) << 16) |
                ((hash[offset + 2] & 0xff) << 8) |
                (hash[offset + 3] & 0xff);

        // For example, binary 1234567890 with 6 digits gives 567890. A value of 4321 would be
        // left-padded to "004321".
        int otp = binary % powers[dig];
        String result = Integer.toString(otp);
        while (result.length() < dig) {
            result = new StringBuilder(result).insert(0, "0").toString();
        }
        return result;
    }

    /**
     * An interface field is implicitly static final, so the instance is created once, when Holder
     * is first initialised.
     */
    public interface Holder {
        TotpGenerator instance = new TotpGenerator();
    }
}
