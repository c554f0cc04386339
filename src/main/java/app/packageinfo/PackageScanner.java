/*
 * Builds AppRiskInfo entries from the loaded package configs. It looks up each selected package
 * and fingerprints its first signing certificate. A config is selected when it has a name and is
 * either disabled or isInvalid is true. If the config map is empty, the result is an empty list.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.netutil.CommonUtils;
import app.risk.AppRiskInfo;
import app.util2.CodecUtils;
import settings.ConfigLoader;

public class PackageScanner {

    public static List<AppRiskInfo> collectAppInfos(Context ctx, boolean isInvalid) {
        ArrayList<AppRiskInfo> infoList = new ArrayList<>();
        Map<String, ConfigLoader.ConfigEntry> configs = ConfigLoader.loadConfigs(ctx);
        if (CommonUtils.isEmpty(configs)) {
            return infoList;
        }
        for (Map.Entry<String, ConfigLoader.ConfigEntry> entry : configs.entrySet()) {
            String pkgName;
            ConfigLoader.ConfigEntry config;
            config = entry.getValue();
            // With isInvalid false, only disabled entries pass, so every level set below is 0.
            if (config != null && !TextUtils.isEmpty(config.name) && (!config.enabled || isInvalid)) {
                pkgName = config.name;

                AppRiskInfo riskInfo = new AppRiskInfo();
                try {

                    // Any failure from here to the digest is caught: a missing package, no
                    // signatures, or a parse error. The entry is still added, but without
                    // packageName, path, count or label.
                    PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    riskInfo.packageName = pkgName;
                    riskInfo.path = pkgInfo.versionName;
                    riskInfo.count = pkgInfo.versionCode;
                    // Only signatures[0] is used, so any further signing certificates are ignored.
                    X509Certificate cert = (X509Certificate) parseCertificate(
                            CertificateFactory.getInstance("X.509"),
                            pkgInfo.signatures[0]
                    );
                    // parseCertificate returns null when parsing fails, and then label is left
                    // unset.
                    if (cert != null) {
                        riskInfo.label = CodecUtils.toHex(CodecUtils.digest(cert.getEncoded()));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A null config path becomes an empty appName.
                riskInfo.appName = config.path;
                if (riskInfo.appName == null) {
                    riskInfo.appName = "";
                }
                int levelVal = config.enabled ? 1 : 0;
                riskInfo.level = levelVal;
                // File.length() gives 0 when the file at config.url does not exist, and config.url
                // itself is stored as reason.
                riskInfo.timestamp = new File(config.url).length();
                riskInfo.reason = config.url;
                infoList.add(riskInfo);
            }
        }
        return infoList;
    }

    /**
     * Parses the signature bytes as one certificate. Any parse error is printed and turned into a
     * null return. The stream is closed in all cases.
     */
    public static Certificate parseCertificate(CertificateFactory certFactory, Signature sig) {
        ByteArrayInputStream in = new ByteArrayInputStream(sig.toByteArray());
        X509Certificate x509Cert = null;
        try {
            x509Cert = (X509Certificate) certFactory.generateCertificate(in);
        } catch (Throwable e) {
            e.printStackTrace();
            x509Cert = null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return x509Cert;
    }
}
