package totp;

import android.text.TextUtils;

import app.util2.CodecUtils;

import logger.AppLogger;

public class TotpBean {
    /**
     * Decoded key bytes. This stays null when the secret is missing or decoding throws, because
     * the exception is only printed.
     */
    public byte[] secretBytes;

    /**
     * 地址IP
     */
    public String addressIp;
    /**
     * 地址PORT
     */
    public int addressPort;
    /**
     * 地址domain
     */
    public String domain;

    public String userId;
    public String secret;
    // Defaults of the otpauth format, used when the data leaves a parameter out.
    public String algorithm = "SHA1";
    public String digits = "6";
    public String issuer;
    public int period = 30;

    public static TotpBean parse(String data) {
        AppLogger.log(1, "a", "resolve");

        if (!(!TextUtils.isEmpty(data) && data.startsWith("otpauth://totp/"))) {
            AppLogger.log(3, "a", "resolve, not otp data, header unmatched !!!");
            return null;
        }

        // The text needs exactly one '?': none, or a second one anywhere in a value, gives a
        // length other than 2 and rejects the whole string.
        String[] split0 = data.split("\\?");
        if (split0.length != 2) {
            AppLogger.log(3, "a", "resolve, invalid data !!!");
            return null;
        }

        TotpBean totpBean = new TotpBean();
        String userId = split0[0];
        if (userId.contains("iOA:")) {
            totpBean.userId = userId.substring("otpauth://totp/iOA:".length());
        }
        String s = split0[1];
        String[] split1 = s.split("&");
        // Each parameter goes to the first branch whose key text it contains. Its value is cut at
        // the key's length from the start, so the key is expected at the front of the parameter.
        for (String s1 : split1) {
            if (s1.contains("secret=")) {
                totpBean.secret = s1.substring("secret=".length());
                try {
                    totpBean.secretBytes = CodecUtils.Decoder.decode(totpBean.secret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (s1.contains("issuer=")) {
                totpBean.issuer = s1.substring("issuer=".length());
            } else if (s1.contains("algorithm=")) {
                totpBean.algorithm = s1.substring("algorithm=".length());
            } else if (s1.contains("digits=")) {
                totpBean.digits = s1.substring("digits=".length());
            } else if (s1.contains("period=")) {
                // A non-numeric period throws NumberFormatException out of parse. A missing period
                // leaves the default 30.
                totpBean.period = Integer.parseInt(s1.substring("period=".length()));
            } else if (s1.contains("address=")) {
                // The address must split on ':' into exactly two parts, for example
                // "address=host:8080" gives addressIp "host" and addressPort 8080. Other shapes
                // are logged and skipped, and a non-numeric port throws NumberFormatException out
                // of parse.
                String[] addrSplit = s1.substring("address=".length()).split(":");
                if (addrSplit.length != 2) {
                    AppLogger.log(3, "a", "resolve, invalid address data !!!");
                } else {
                    totpBean.addressIp = addrSplit[0];
                    totpBean.addressPort = Integer.parseInt(addrSplit[1]);
                }
            } else if (s1.contains("domain=")) {
                totpBean.domain = s1.substring("domain=".length());
            }
        }

        AppLogger.log(1, "a", "resolve totpBean: " + totpBean);
        return totpBean;
    }

    /**
     * secretBytes is left out of the text entirely, and the secret shows only whether it is set.
     */
    @Override
    public String toString() {
        // 密钥不输出明文
        return String.format("A TOTPBean: { userId: %s, secret: %s, issue: %s, algorithm: %s, digits: %s, period: %d, addressIP: %s, addressPort: %d, domain: %s }", userId, secret != null ? "******" : null, issuer, algorithm, digits, period, addressIp, addressPort, domain);
    }
}
