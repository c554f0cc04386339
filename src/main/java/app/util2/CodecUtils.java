/*
 * Static helpers over android.util.Base64, MessageDigest MD5, and a hand-written Base32 decoder.
 * Several methods are aliases that forward to the same code: encode and encodeToString, digest and
 * md5, toHexString and toHex, and encodeName. The string MD5 runs the digest through toHex and
 * then lower-cases the upper-case result.
 */
package app.util2;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Base64, Base32, MD5 and hex helpers.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }

    /** Base64 text of the UTF-8 bytes, without line breaks. */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line. Without it, the platform breaks lines every 76
        // characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Base64 decoding of bytes. */
    public static final class Base64Codec {
        private Base64Codec() {
        }

        public static byte[] decode(byte[] data, int flags) {
            return Base64.decode(data, flags);
        }
    }

    /** MD5 of the bytes. */
    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String md5(String text) {
        // For example, a non-null text gives 16 digest bytes, toHex turns them into 32 upper-case
        // digits, and toLowerCase returns those same digits in lower case.
        return text == null ? "" : toHex(md5(text.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.ROOT);
    }

    public static byte[] digest(byte[] data) {
        return md5(data);
    }

    public static String digest(String text) {
        return md5(text);
    }

    /** A file name made from any text: its MD5. */
    public static String encodeName(String text) {
        // The result is always 32 characters from 0-9 and a-f, whatever the input. A null text
        // gives an empty name.
        return md5(text);
    }

    /** Upper-case hex of the bytes. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // For example, byte 0xAF splits into a high nibble of 10 and a low nibble of 15,
            // giving "AF". The & 0xF drops the sign bits that >> copies into a negative byte.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    /** Base32 (RFC 4648) decoding, as TOTP secrets are given. */
    public static final class Decoder {
        private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

        private Decoder() {
        }

        /**
         * Case, spaces, dashes and padding are ignored; another character throws
         * IllegalArgumentException.
         */
        public static byte[] decode(String text) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int buffer = 0;
            int bits = 0;
            // Upper-casing first lets lower-case letters match the upper-case alphabet.
            for (char c : text.toUpperCase(Locale.ROOT).toCharArray()) {
                if (c == '=' || c == ' ' || c == '-') {
                    continue;
                }
                int v = ALPHABET.indexOf(c);
                if (v < 0) {
                    throw new IllegalArgumentException("not Base32: " + c);
                }
                // Each character adds 5 bits, and once 8 or more are buffered the top 8 are
                // written out. For example, "MY" is 12 then 24: 408 in 10 bits, which writes 408
                // >> 2 = 0x66 and keeps 2 bits. Fewer than 8 leftover bits at the end are dropped.
                // Old high bits shift out of the int harmlessly, since only the low bits + 8 are
                // read.
                buffer = (buffer << 5) | v;
                bits += 5;
                if (bits >= 8) {
                    bits -= 8;
                    out.write((buffer >> bits) & 0xFF);
                }
            }
            return out.toByteArray();
        }
    }
}
