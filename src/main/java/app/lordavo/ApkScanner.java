/*
 * Converts installed-app records into virus-check request entries, and turns the server's per-app
 * answers back into records sorted by risk. toReqApkInfo fills a ReqApkInfo from an AppRiskInfo
 * and the signing-certificate digests that getCerts reads. splitByLevel reads an SCVirusCheck,
 * rebuilds an AppRiskInfo from each echoed request, attaches a ScanResult2 and appends the record
 * to one of two caller lists. The Context serves both package lookups.
 */
package app.lordavo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.riskscanner.protocol.ReqApkInfo;
import com.tencent.riskscanner.protocol.RspApkInfo;
import com.tencent.riskscanner.protocol.SCVirusCheck;
import com.tencent.riskscanner.protocol.VirusInfo;

import app.risk.AppRiskInfo;
import app.packageinfo.PackageScanner;
import app.util2.CodecUtils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkScanner {
    public final VirusCheckClient client;
    public final Context context;

    public ApkScanner(Context context) {
        this.context = context;
        client = new VirusCheckClient();
    }

    /**
     * A null app gives null; reqseqno is copied unchanged into nReqSeqNo.
     */
    public static ReqApkInfo toReqApkInfo(Context context, AppRiskInfo app, int reqseqno) {
        if (app == null) {
            return null;
        }
        ReqApkInfo reqApkInfo = new ReqApkInfo();
        reqApkInfo.nReqSeqNo = reqseqno;
        reqApkInfo.binFileMD5 = null;
        reqApkInfo.strPackageName = app.packageName;
        // label is parsed as a hex string, two characters per byte, and an odd trailing character
        // is dropped: "A1F" has length 3, so i = 1 and it gives the single byte 0xA1.
        String label = app.label;
        byte[] bArr;
        if (label == null) {
            bArr = null;
        } else {
            int length = label.length();
            int i = length / 2;
            bArr = new byte[i];
            char[] charArray = label.toCharArray();
            for (int i2 = 0; i2 < i; i2++) {
                int i3 = i2 * 2;
                bArr[i2] = (byte) (("0123456789ABCDEF".indexOf(charArray[i3]) << 4) | "0123456789ABCDEF".indexOf(charArray[i3 + 1]));
            }
        }

        reqApkInfo.binCertMD5 = bArr;
        String packageName = app.packageName;
        List<byte[]> certs = getCerts(context, packageName);
        // vecCertMd5 is filled only when the package has two or more signing certificates; with
        // zero or one it stays unset, and the bytes from label are the only certificate digest
        // sent.
        if (certs.size() > 1) {
            reqApkInfo.vecCertMd5 = new ArrayList();
            for (byte[] binCertMD5 : certs) {
                reqApkInfo.vecCertMd5.add(binCertMD5);
            }
        }
        // These field pairings are read back in reverse by splitByLevel, so the two methods must
        // change together.
        reqApkInfo.nFileSize = app.timestamp;
        reqApkInfo.strSoftName = app.appName;
        reqApkInfo.nVersionCode = app.count;
        reqApkInfo.strVersionName = app.path;
        reqApkInfo.nFlag = 0;
        // For nFlag, bit 1 is set when level is 1, bit 2 is always set, and bit 4 is set when
        // reason starts with neither /data nor /system; level 1 with reason "/sdcard/x.apk" gives
        // 1|2|4 = 7.
        if (app.level == 1) {
            reqApkInfo.nFlag |= 1;
        }


        reqApkInfo.nFlag |= 2;
        if (!app.reason.startsWith("/data") && !app.reason.startsWith("/system")) {
            reqApkInfo.nFlag |= 4;
        }


        reqApkInfo.strDexSha1 = "";
        reqApkInfo.safeLevel = 0;
        reqApkInfo.nVirusId = 0;
        reqApkInfo.nCategory = 0;
        reqApkInfo.vecPluginId = null;
        reqApkInfo.nAppType = 0;
        reqApkInfo.bWithTransportRisk = false;

        reqApkInfo.nProduct = 0;
        reqApkInfo.official = 0;
        return reqApkInfo;
    }

    /**
     * Returns MD5 digests of at most the first five signing certificates, in signature order. Flag
     * 64 is PackageManager.GET_SIGNATURES, which fills signatures. Every Throwable is swallowed,
     * so a missing package gives an empty list, not an exception.
     */
    private static List<byte[]> getCerts(Context context, String packageName) {
        ArrayList<byte[]> arrayList = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    if (i >= 5) {
                        break;
                    }
                    // A certificate that parses to null is skipped, and one whose encoding fails
                    // is logged and skipped, so the list can be shorter than the signatures array.
                    X509Certificate parseCertificate = (X509Certificate) PackageScanner.parseCertificate(CertificateFactory.getInstance("X.509"), packageInfo.signatures[i]);
                    if (parseCertificate != null) {
                        try {
                            arrayList.add(CodecUtils.md5(parseCertificate.getEncoded()));
                        } catch (CertificateEncodingException e10) {
                            e10.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return arrayList;
    }

    /**
     * Appends to the caller's lists without clearing them. Null entries, entries with safeLevel 0
     * and entries without an echoed req are dropped, and a null or empty vecApkInfo leaves both
     * lists untouched.
     */
    public final void splitByLevel(SCVirusCheck sCVirusCheck, List<AppRiskInfo> normalList, List<AppRiskInfo> highRiskList) {
        List<RspApkInfo> list = sCVirusCheck.vecApkInfo;
        Map<Integer, VirusInfo> map = sCVirusCheck.mapVirusInfo;
        if (list == null || list.size() == 0) {
            return;
        }
        for (RspApkInfo rspApkInfo : list) {
            if (rspApkInfo == null || rspApkInfo.safeLevel == 0) {
                //safe app
                continue;
            }
            ReqApkInfo reqApkInfo = rspApkInfo.req;
            if (reqApkInfo != null) {
                AppRiskInfo app = new AppRiskInfo();
                app.packageName = reqApkInfo.strPackageName;
                byte[] bArr = reqApkInfo.binCertMD5;
                app.label = bArr != null ? CodecUtils.toHexString(bArr) : null;
                app.timestamp = reqApkInfo.nFileSize;
                app.appName = reqApkInfo.strSoftName;
                app.path = reqApkInfo.strVersionName;
                app.count = reqApkInfo.nVersionCode;
                app.level = reqApkInfo.nAppType;

                String packageName = reqApkInfo.strPackageName;
                // reason comes from the local install's sourceDir, not from the request; it stays
                // null when the package name is null or the lookup fails.
                String sourceDir = null;
                if (packageName != null) {
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        sourceDir = packageManager.getApplicationInfo(packageName, 0).sourceDir;
                    } catch (Throwable unused) {
                    }
                }
                app.reason = sourceDir;

                ScanResult2 result = new ScanResult2();
                app.scanResult = result;
                result.safeLevel = rspApkInfo.safeLevel;
                int i3 = rspApkInfo.nVirusId;
                result.virusId = i3;
                result.category = rspApkInfo.nCategory;
                // Bit 1 of nAppType marks a system-directory app and forces no transport risk;
                // otherwise bit 2 sets that risk. 3 gives inSystemDir true and no transport risk,
                // and 2 gives false and true.
                int i4 = rspApkInfo.nAppType;
                //in system
                if ((i4 & 1) != 0) {
                    result.inSystemDir = true;
                    result.hasTransportRisk = false;
                } else {
                    result.inSystemDir = false;
                    result.hasTransportRisk = (i4 & 2) != 0;
                }
                result.product = rspApkInfo.nProduct;
                result.official = rspApkInfo.official;
                // A positive virus id takes the name and description from mapVirusInfo, and they
                // stay null if the map or the entry is missing; zero or below uses the entry's own
                // risk name and description.
                if (i3 > 0) {
                    if (map != null) {
                        VirusInfo virusInfo = map.get(i3);
                        if (virusInfo != null) {
                            result.virusName = virusInfo.strName;
                            result.virusDesc = virusInfo.strDesc;
                        }
                    }
                } else {
                    result.virusName = rspApkInfo.strRiskName;
                    result.virusDesc = rspApkInfo.strRiskDesc;
                }
                result.officialPackageName = rspApkInfo.strOfficialPackageName;
                result.officialCertMd5 = rspApkInfo.strOfficialCertMd5;
                result.safeType = rspApkInfo.safeType;
                result.detectMode = rspApkInfo.detectMode;
                result.riskCode = rspApkInfo.riskCode;
                result.cracked = rspApkInfo.cracked;
                result.reflective = rspApkInfo.reflective;
                // Only safeLevel 4 goes to highRiskList; every other nonzero level goes to
                // normalList.
                if (rspApkInfo.safeLevel == 4) {
                    highRiskList.add(app);
                } else {
                    normalList.add(app);
                }
            }
        }
    }
}
