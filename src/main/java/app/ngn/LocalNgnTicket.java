/*
 * Produces a signature string by running HMAC-SHA256 over an encoded form of the input, then
 * encoding the digest with the same flags.
 */
package app.ngn;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import errors.ErrorLogger;
import debug.DebugLogger2;
import app.log.LogWrapper;
import app.util2.CodecUtils;
import vpn.helpers.VpnUtils;

public class LocalNgnTicket {

	public static final String toEncodedString(byte[] binaryData) {
        return CodecUtils.encodeToString(binaryData, 11);
	}

	public static final String genSign(String input, String key) {
		// The MAC is computed over this encoded text, not over the raw input bytes. A null input
		// throws here, outside the try.
		final String src = toEncodedString(input.getBytes());
		byte[] result = null;
		try {
			final Mac mac = Mac.getInstance("HmacSHA256");
			final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
			mac.init(secretKey);
			result = mac.doFinal(src.getBytes());
			LogWrapper.info("NGN_LocalNgnTicket", "genSign: success");
		} catch (Exception e) {
			ErrorLogger.logError(e, VpnUtils.newBuilderWith("genSign: "), "NGN_LocalNgnTicket");
		}
		DebugLogger2.logWithFlag(VpnUtils.newBuilderWith("genSign sign is null ? "), result==null, "NGN_LocalNgnTicket");
		// A failed MAC, including a null key that throws inside the try, yields an empty string
		// rather than null.
		String secret = result!=null? toEncodedString(result) : "";
		VpnUtils.logMessage("genSecret secret length = ", String.valueOf(secret.length()), "NGN_LocalNgnTicket");

		return secret;
	}
}
