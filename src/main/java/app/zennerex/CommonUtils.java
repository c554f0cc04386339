/*
 * Static helpers with little shared between them: IPv4 and IPv6 text checks and splitting of
 * address ranges into CIDR blocks, a word-based round function over little-endian int arrays,
 * Parcel field headers with back-patched lengths, sRGB colour blending, download status lookup,
 * monitoring config reads, and intent and service helpers. The only static fields are storageType,
 * read by isMmkvStorage, and leakDir, cached by getLeakDir. The CIDR splitter calls binaryToIp and
 * nextIpAddress and recurses once per block it emits. xxteaDecrypt relies on md5Digest for its key
 * and on bytesToInts and intsToBytes for packing.
 */
package app.zennerex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.TMFDownloader;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.bootstrap.TenantIdManager;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletedExceptionally;
import download2.DownloadInfo;
import app.event.ScanEventListener;
import app.util2.FileUtils;
import framework.FrameworkHost;
import graphics.ColorMath;
import locks.Mutexes;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.metric.ObneNiaConfig;
import app.network.HttpProxy;
import runner.MonitorConfig;
import signature.AppSignature;
import util.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class CommonUtils {
    /**
     * Compared by isMmkvStorage; nothing in this class assigns it, so it has to be set from
     * outside for that check to pass.
     */
    public static String storageType = "";
    /**
     * Set by getLeakDir on the first call that finds a non-empty storage path; later calls return
     * the same File even if that path changes.
     */
    public static File leakDir;

    /**
     * Reads the first 32 characters as four 8-bit binary octets: 00001010000000000000000000000001
     * gives 10.0.0.1. Shorter input throws StringIndexOutOfBoundsException, and characters other
     * than 0 and 1 throw NumberFormatException.
     */
    public static String binaryToIp(String ipBinaryStr) {
        return Integer.parseInt(ipBinaryStr.substring(0, 8), 2) + "." + Integer.parseInt(ipBinaryStr.substring(8, 16), 2) + "."
                + Integer.parseInt(ipBinaryStr.substring(16, 24), 2) + "." + Integer.parseInt(ipBinaryStr.substring(24, 32), 2);
    }

    /**
     * Runs the round function below over the input packed as little-endian ints, keyed by
     * md5Digest(key), and returns n*4 bytes. When the key digest is null or the input is empty,
     * the input array itself is returned unchanged.
     */
    public static byte[] xxteaDecrypt(byte[] encrypted, byte[] key) {
        byte[] data = encrypted;
        byte[] md5 = md5Digest(key);
        if (md5 != null && encrypted.length != 0) {
            int keyWords = 4;
            int n;
            // n holds the data words plus one extra word for the original byte length: a length of
            // 8 gives n = 3, and a length of 10 gives n = 4.
            if (encrypted.length % 4 == 0) {
                n = (encrypted.length >>> 2) + 1;
            } else {
                n = (encrypted.length >>> 2) + 2;
            }
            int[] data2 = new int[n];
            bytesToInts(encrypted, data2);
            int last = n - 1;
            // The last word stores the input length, so the rounds mix it like any other word.
            data2[last] = encrypted.length;
            int md5Words;
            if (md5.length % 4 == 0) {
                md5Words = md5.length >>> 2;
            } else {
                md5Words = (md5.length >>> 2) + 1;
            }
            // The key array has at least four words, so a key under 16 bytes, which md5Digest
            // returns unhashed, leaves the upper words zero.
            if (md5Words >= 4) {
                keyWords = md5Words;
            }
            int[] key3 = new int[keyWords];
            for (int i3 = 0; i3 < keyWords; i3++) {
                key3[i3] = 0;
            }
            bytesToInts(md5, key3);
            int z = data2[last];
            int first = data2[0];
            // The round count shrinks as the block grows: n = 3 gives 52/3 + 6 = 23 rounds, and n
            // = 4 gives 19.
            int rounds = 52 / (last + 1) + 6;
            int sum = 0;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // sum moves by a fixed constant each round, and e takes bits 2 and 3 of it to vary
                // which key word each position uses.
                sum -= 1640531527;
                int e = sum >>> 2 & 3;
                int p;
                int next;
                // Each word is updated from its already-updated left neighbour z and the old right
                // neighbour y, so the order from index 0 upward matters. The last word is handled
                // after the loop, with data2[0] as its right neighbour.
                for (p = 0; p < last; p = next) {
                    next = p + 1;
                    int y = data2[next];
                    int x = data2[p];
                    z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ key3[p & 3 ^ e])) + x;
                    data2[p] = z;
                }
                int y = data2[0];
                int x = data2[last];
                z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ key3[e ^ p & 3])) + x;
                data2[last] = z;
                rounds = remaining;
            }
            // The output is not trimmed to the stored length: it has n*4 bytes, including the
            // length word.
            data = new byte[n << 2];
            intsToBytes(data2, n, data);
            return data;
        }
        return data;
    }

    /**
     * Packs bytes into ints four at a time, least significant byte first. A tail of 1 to 3 bytes
     * goes into one more int whose upper bytes stay zero, so dst needs ceil(src.length/4) slots;
     * for example, 10 bytes fill 3 ints.
     */
    public static void bytesToInts(byte[] src, int[] dst) {
        int i = 0;
        int i0;
        for (i0 = 0; i0 < src.length >> 2; i0++) {
            int i2 = i + 1;
            dst[i0] = src[i] & 0xFF;
            dst[i0] |= (src[i2] & 0xFF) << 8;
            dst[i0] |= (src[i2 + 1] & 0xFF) << 16;
            dst[i0] |= (src[i2 + 2] & 0xFF) << 24;
            i = i2 + 3;
        }
        if (i < src.length) {
            int i4 = i + 1;
            dst[i0] = src[i] & 0xFF;
            int i5 = 8;
            while (i4 < src.length) {
                dst[i0] |= (src[i4] & 0xFF) << i5;
                i4++;
                i5 += 8;
            }
        }
    }

    /**
     * Reverses bytesToInts. It writes min(count, dst.length/4) whole ints little-endian, and then,
     * only if more ints remain and dst has leftover bytes, the low bytes of the next int.
     */
    public static void intsToBytes(int[] src, int count, byte[] dst) {
        int i = 0;
        int i0;
        for (i0 = 0; i0 < dst.length >> 2 && i0 < count; i0++) {
            int i2 = i + 1;
            dst[i] = (byte) (src[i0] & 0xFF);
            dst[i2] = (byte) ((src[i0] >>> 8) & 0xFF);
            dst[i2 + 1] = (byte) ((src[i0] >>> 16) & 0xFF);
            i = i2 + 2 + 1;
            dst[i2 + 2] = (byte) ((src[i0] >>> 24) & 0xFF);
        }
        if (count > dst.length >> 2 && i < dst.length) {
            int i4 = i + 1;
            dst[i] = (byte) (src[i0] & 0xFF);
            int i5 = 8;
            while (i5 <= 24 && i4 < dst.length) {
                dst[i4] = (byte) ((src[i0] >>> i5) & 0xFF);
                i5 += 8;
                i4++;
            }
        }
    }

    /**
     * Builds a string by adding each entry of the byte table to the character at the same index of
     * the fixed text, then returns its UTF-8 bytes.
     */
    public static byte[] getEndpointBytes() {
        StringBuffer endpoint = new StringBuffer();
        byte[] bytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < bytes.length; i++) {
            endpoint.append((char) (bytes[i] + ("http://pmir.3g.qq.com").charAt(i)));
        }
        return endpoint.toString().getBytes(StandardCharsets.UTF_8);
    }


    /**
     * A missing file and an IOException from FileUtils.checkFile both give true; otherwise the
     * result is whatever checkFile reports.
     */
    public static boolean isFileMissingOrBad(String filePath) {
        if (!new File(filePath).exists()) {
            return true;
        }
        try {
            return FileUtils.checkFile(filePath);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns true for a missing file, a file over 51200 bytes, or a file that cannot be read.
     * Only a readable file up to that size is decoded with the platform default charset and
     * searched for "applypatch " with its trailing space.
     */
    public static boolean isApplyPatchScript(String filePath) {
        File script = new File(filePath);
        if (!script.exists() || script.length() > 1024 * 50) {
            return true;
        }
        String content = "";
        try {
            content = new String(FileUtils.readFileToBytes(script));
        } catch (Exception excep2) {
            return true;
        }
        return content.contains("applypatch ");
    }


    /**
     * Any language other than English maps to zh-CN. The locale is read through ContextHolder.b,
     * so that context has to be set before this is called.
     */
    public static String getLocaleTag() {
        return TextUtils.equals(ContextHolder.b.getResources().getConfiguration().locale.getLanguage(), "en") ? "en-US" : "zh-CN";
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isMmkvStorage() {
        return "mmkv".equals(storageType);
    }


    public static void logInfo(String tag, String msg) {
        Logger.g.i(tag, msg);
    }


    /**
     * Matches the two prefixes only at the start of the string; null or empty input gives false.
     */
    public static boolean isJsBridgeMessage(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith("#js_invoke#") || str.startsWith("#js_on#"));
    }

    /**
     * Only input longer than 16 bytes is hashed to a 16-byte digest. Null or shorter input is
     * returned as is, and a missing MD5 provider gives null. xxteaDecrypt depends on this, so a
     * key of 16 bytes or fewer is used directly.
     */
    public static byte[] md5Digest(byte[] data) {
        if (null != data && data.length > 16) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(data);
                return md5.digest();
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
        return data;
    }


    /**
     * Turns a CompletedExceptionally state into AppHelper.failure of its cause and passes any
     * other value through. OnceResumeContinuation calls this before dispatching a result.
     */
    public static final Object unwrapValue(Object obj, Continuation<?> continuation) {
        CompletedExceptionally completedExceptionally = (CompletedExceptionally) (!(obj instanceof CompletedExceptionally) ? null : obj);
        return completedExceptionally != null ? AppHelper.failure(completedExceptionally.cause) : obj;
    }


    /**
     * Writes the extras into src itself, so the caller's intent is changed. The bundle is merged
     * first, so the fixed keys below override any of the same name. Returns false if startActivity
     * throws, and true once it returns.
     */
    public static boolean sendDingMessage(Context context, String outTraceId, Bundle bundle, Intent src) {
        if (bundle != null) {
            src.putExtras(bundle);
        }
        String block = context.getPackageName();
        String AppSign = AppSignature.getAppSignature(context, block);

        Intent dd2Intent = src;
        dd2Intent.putExtra("android.intent.ding.EXTRA_MESSAGE_SDK_VERSION", 20160101);
        dd2Intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", block);
        dd2Intent.putExtra("android.intent.ding.EXTRA_ACTION_TYPE", "outShare");
        dd2Intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_SIGNATURE", AppSign);
        dd2Intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_ID", outTraceId);
        try {
            context.startActivity(dd2Intent);
        } catch (ActivityNotFoundException e) {
            Log.e("DDMessageAct", "send v2 fail, target ActivityNotFound");
            return false;
        } catch (Exception e1) {
            Log.e("DDMessageAct", "send v2 fail " + e1.getMessage());
            return false;
        }
        Log.d("DDMessageAct", "send dd message, intent=" + dd2Intent);
        return true;
    }


    /**
     * Reads the guid, the mid and the tenant id from their singletons at call time and stores them
     * on the HttpProxy singleton.
     */
    public static void initSettings() {
        HttpProxy oem = HttpProxy.Holder.instance;
        oem.clientGuid = GuidManager.GuidManagerHolder.instance.getGuid();
        oem.clientMid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
        oem.tenantId = TenantIdManager.TenantIdManagerHolder.instance.tenantId;
    }


    /**
     * Null or empty input gives "" without trimming; input of only whitespace trims to "".
     */
    public static String trimToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str.trim();
    }


    /**
     * Returns 1 for dotted IPv4, 2 for IPv6 text and 0 otherwise. Any string containing a dot
     * takes the IPv4 path, so text with both dots and colons is judged as IPv4.
     */
    public static int getIpVersion(String ip) {
        if (ip.contains(".") || ip.contains(":")) {
            if (ip.contains(".")) {
                if (!ip.endsWith(".")) {
                    String[] ipSplit = ip.split("\\.");
                    if (ipSplit.length == 4) {
                        for (int i = 0; i < 4; i++) {
                            if (ipSplit[i].length() == 0 || ipSplit[i].length() > 3) {
                                return 0;
                            }
                            for (int j = 0; j < ipSplit[i].length(); j++) {
                                if (((int) ipSplit[i].charAt(j)) < 48 || ((int) ipSplit[i].charAt(j)) > 57) {
                                    return 0;
                                }
                            }
                            if (Integer.parseInt(ipSplit[i]) > 255 || (ipSplit[i].length() >= 2 && String.valueOf(ipSplit[i]).startsWith("0"))) {
                                return 0;
                            }
                        }
                        return 1;
                    }
                }
            } else if (ip.contains(":") && !ip.endsWith(":") || ip.endsWith("::")) {
                // At most one "::" is allowed; a second occurrence after the first gives 0.
                if (!ip.contains("::") || ip.indexOf("::", ip.indexOf("::") + 2) == -1) {
                    if (!ip.contains("::")) {
                        // Without "::", there must be exactly eight groups of up to four hex
                        // digits, in either letter case.
                        String[] ipSplit2 = ip.split(":");
                        if (ipSplit2.length != 8) {
                            return 0;
                        }
                        for (String s : ipSplit2) {
                            if (s.length() > 4) {
                                return 0;
                            }
                            for (int j2 = 0; j2 < s.length(); j2++) {
                                if ((s.charAt(j2) < '0' || s.charAt(j2) > '9') && ((s.charAt(j2) < 'A' || s.charAt(j2) > 'F') && (s.charAt(j2) < 'a' || s.charAt(j2) > 'f'))) {
                                    return 0;
                                }
                            }
                        }
                    } else {
                        // With "::", split yields empty strings for the gap, and these are
                        // skipped. One to seven parts are allowed: fe80::1 splits into fe80, ""
                        // and 1, and gives 2.
                        String[] ipSplit3 = ip.split(":");
                        if (ipSplit3.length > 7 || ipSplit3.length < 1) {
                            return 0;
                        }
                        for (String s2 : ipSplit3) {
                            if (!s2.equals("")) {
                                if (s2.length() > 4) {
                                    return 0;
                                }
                                for (int j3 = 0; j3 < s2.length(); j3++) {
                                    if ((s2.charAt(j3) < '0' || s2.charAt(j3) > '9') && ((s2.charAt(j3) < 'A' || s2.charAt(j3) > 'F') && (s2.charAt(j3) < 'a' || s2.charAt(j3) > 'f'))) {
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                    return 2;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    public static void logWarning(String tag, String msg) {
        Logger.g.w(tag, msg);
    }

    /**
     * Writes a field header, the parcelable's own data and a back-patched length. A null value
     * writes a zero-size header only when requires is true, and nothing otherwise.
     */
    public static void writeParcelable(Parcel dest, int fieldId, Parcelable value, int sizeMode, boolean requires) {
        if (value == null) {
            if (requires) {
                writeSmallHeader(dest, fieldId, 0);
                return;
            }
            return;
        }
        int offset = beginHeader(dest, fieldId);
        value.writeToParcel(dest, sizeMode);
        finishHeader(dest, offset);
    }

    /**
     * Uses the same header and null rules as writeParcelable, with the value written by
     * Parcel.writeString.
     */
    public static void writeParcelString(Parcel dest, int fieldId, String value, boolean requires) {
        if (value == null) {
            if (requires) {
                writeSmallHeader(dest, fieldId, 0);
                return;
            }
            return;
        }
        int offset = beginHeader(dest, fieldId);
        dest.writeString(value);
        finishHeader(dest, offset);
    }


    /**
     * Inside one length-prefixed field, writes the array length and then, for each element, 0 for
     * null or the element's byte length followed by its data.
     */
    public static void writeParcelableArray(Parcel dest, int fieldId, Parcelable[] values, int sizeMode, boolean requires) {
        if (values == null) {
            if (requires) {
                writeSmallHeader(dest, fieldId, 0);
                return;
            }
            return;
        }
        int headerOffset = beginHeader(dest, fieldId);
        int val_len = values.length;
        dest.writeInt(val_len);
        for (int i = 0; i < val_len; i++) {
            Parcelable item = values[i];
            if (item == null) {
                dest.writeInt(0);
            } else {
                // Writes 1 as a placeholder. After the element is written, seeks back to overwrite
                // it with the number of bytes the element wrote, then returns to the end.
                int offset = dest.dataPosition();
                dest.writeInt(1);
                int headerOffset2 = dest.dataPosition();
                item.writeToParcel(dest, sizeMode);
                int tail = dest.dataPosition();
                dest.setDataPosition(offset);
                dest.writeInt(tail - headerOffset2);
                dest.setDataPosition(tail);
            }
        }
        finishHeader(dest, headerOffset);
    }

    /**
     * Writes fieldId with all upper 16 bits set, which marks that a separate int size follows,
     * plus a 0 placeholder for that size. Only the low 16 bits of fieldId survive the OR. Returns
     * the position after the placeholder, which finishHeader needs.
     */
    public static int beginHeader(Parcel dest, int fieldId) {
        dest.writeInt(fieldId | -65536);
        dest.writeInt(0);
        return dest.dataPosition();
    }


    /**
     * Back-patches the size slot 4 bytes before headerOffset with the byte count written since,
     * then restores the position. Example: a header started at 100 returns 108, and 20 bytes of
     * data leave the position at 128, so 20 goes to 104 and writing resumes at 128.
     */
    public static void finishHeader(Parcel dest, int headerOffset) {
        int pos = dest.dataPosition();
        dest.setDataPosition(headerOffset - 4);
        dest.writeInt(pos - headerOffset);
        dest.setDataPosition(pos);
    }

    /**
     * Sizes below 65535 are packed into the upper 16 bits of the same int, so a size of 0 writes
     * just fieldId. Larger sizes use the marker form of beginHeader, with the size in a second
     * int.
     */
    public static void writeSmallHeader(Parcel dest, int fieldId, int size) {
        if (size >= 65535) {
            dest.writeInt(fieldId | -65536);
            dest.writeInt(size);
            return;
        }
        dest.writeInt(fieldId | (size << 16));
    }

    /**
     * Chains cause via initCause, which the message-only constructor does not set.
     */
    public static final CancellationException newCancellationException(String msg, Throwable cause) {
        CancellationException exception = new CancellationException(msg);
        exception.initCause(cause);
        return exception;
    }


    /**
     * Applies sRGB decoding to one channel in 0..1, giving linear light; for example, 0.5 gives
     * about 0.214.
     */
    public static float srgbToLinear(float c) {
        return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    /**
     * Inverts srgbToLinear; 0.41666666 is 1/2.4, so 0.214 returns to about 0.5.
     */
    public static float linearToSrgb(float c) {
        return c <= 0.0031308f ? c * 12.92f : (float) (Math.pow(c, 0.41666666f) * 1.055f - 0.055f);
    }

    /**
     * Splits both ARGB ints into channels in 0..1, converts red, green and blue to linear light,
     * blends each channel pair with ColorMath.lerp at t, then converts back and repacks. Alpha is
     * blended without conversion.
     */
    public static int interpolateColor(float t, int startColor, int endColor) {
        float startA = ((float) ((startColor >> 24) & 0xff)) / 255.0f;
        float startR = srgbToLinear(((float) ((startColor >> 16) & 0xff)) / 255.0f);
        float startG = srgbToLinear(((float) ((startColor >> 8) & 0xff)) / 255.0f);
        float startB = srgbToLinear(((float) ((startColor >> 0) & 0xff)) / 255.0f);
        float endA = ((float) ((endColor >> 24) & 0xff)) / 255.0f;
        float endR = srgbToLinear(((float) ((endColor >> 16) & 0xff)) / 255.0f);
        float endG = srgbToLinear(((float) ((endColor >> 8) & 0xff)) / 255.0f);
        float endB = srgbToLinear(((float) ((endColor >> 0) & 0xff)) / 255.0f);
        return (Math.round(ColorMath.lerp(endA, startA, t, startA) * 255.0f) << 24) | (Math.round(linearToSrgb(ColorMath.lerp(endR, startR, t, startR)) * 255.0f) << 16) | (Math.round(linearToSrgb(ColorMath.lerp(endG, startG, t, startG)) * 255.0f) << 8) | Math.round(linearToSrgb(ColorMath.lerp(endB, startB, t, startB)) * 255.0f);
    }

    /**
     * Throws IllegalArgumentException with no message when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }


    /**
     * Checks in order and returns the first match: 5 when the chosen URL equals the framework's
     * current URL, 2 or 6 when a pair URL is downloading or waiting in the downloader, 3 when
     * savePath names an existing file, and 1 otherwise.
     */
    public static int getDownloadAppStatus(DownloadInfo downloadInfo) {

        String downloadUrl = null;
        // directOnly picks directUrl. The comparison below uses TextUtils.equals, so two nulls
        // also count as equal and give 5.
        if (downloadInfo.directOnly) {
            downloadUrl = downloadInfo.directUrl;
        } else {
            downloadUrl = downloadInfo.url;
        }

        String currentUrl = FrameworkHost.FrameworkHostHolder.instance.info.getCurrentUrl();
        if (TextUtils.equals(downloadUrl, currentUrl)) {
            return 5;
        }
        LinkedList<Pair<String, String>> urlPairs = downloadInfo.getUrlPairs();
        // Pairs are checked in list order, and the first DOWNLOADING or WAITTING status wins;
        // empty URLs and other statuses are skipped.
        for (int i = 0; i < urlPairs.size(); i++) {
            String url = urlPairs.get(i).first;
            if (!TextUtils.isEmpty(url)) {
                Status status = TMFDownloader.get().getStatus(url);
                if (status == Status.DOWNLOADING) {
                    return 2;
                }
                if (status == Status.WAITTING) {
                    return 6;
                }
            }
        }
        String apkPath = downloadInfo.savePath;
        // An empty savePath returns 1 without touching the file system.
        if (TextUtils.isEmpty(apkPath)) {
            LogWrapper.info("DownloadAppUtil", "应用状态，未下载");
            return 1;
        }
        LogWrapper.info("DownloadAppUtil", "安装包路径：" + apkPath);

        boolean isExist = false;
        LogWrapper.info("DownloadAppUtil", "getApkSaveType, savePath = " + apkPath);
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            isExist = true;
        }
        if (isExist) {
            LogWrapper.info("DownloadAppUtil", "应用状态：已下载");
            return 3;
        }
        return 1;
    }

    /**
     * Returns null while the storage path is empty and no directory has been cached.
     */
    public static File getLeakDir() {
        String storagPath = StorageHelper.getStoragePath();
        if (leakDir == null && !TextUtils.isEmpty(storagPath)) {
            leakDir = new File(storagPath, "fd_leak");
        }
        return leakDir;
    }

    /**
     * Debug builds force true. Otherwise the result is false when AndroidVersion.isOverO() is
     * false, and bit 0 of the fd_leak switches when it is true.
     */
    public static boolean isFeatureEnabled() {
        return FrameworkHost.FrameworkHostHolder.instance.info.isDebug() ? true : !AndroidVersion.isOverO() ? false : (getLeakConfig().switches & 1) != 0;
    }

    /**
     * Reads the ART runtime stat by name when AndroidVersion.isOverM() holds. A missing or
     * non-numeric stat throws inside the try and is logged; that case, a negative value and an
     * older release all give 0.
     */
    public static long getGcCount() {
        try {
            if (AndroidVersion.isOverM()) {
                long v = Long.parseLong(Debug.getRuntimeStat("art.gc.gc-count"));
                if (v >= 0L) {
                    return v;
                }
            }
        } catch (Throwable t) {
            Logger.g.b("Bugly_GcGuard", t);
        }
        return 0L;
    }
    public static ObneNiaConfig getLeakConfig() {
        MonitorConfig config = ConfigProxy.INSTANCE.getConfig();
        // The config is loaded before reading, and the cast assumes the "fd_leak" plugin value is
        // an ObneNiaConfig.
        config.refresh();
        return (ObneNiaConfig) config.findPluginEntry("fd_leak").pluginConfig;
    }

    /**
     * Debug builds use a fixed 400 instead of the configured threshold.
     */
    public static int getThreshold() {
        return FrameworkHost.FrameworkHostHolder.instance.info.isDebug() ? 400 : getLeakConfig().threshold;
    }

    /**
     * Debug builds return true without reading the config.
     */
    public  static boolean isMonitorEnabled() {
        return FrameworkHost.FrameworkHostHolder.instance.info.isDebug() ? true : getLeakConfig().enabled;
    }

    /**
     * Before checking, fills a missing appVersion from the version name and a missing buildNumber
     * from the framework build number, writing both into the shared UserMeta; buildNumber does not
     * affect the result. Returns false without filling anything when BaseInfo.app is null.
     */
    public static boolean isUserMetaComplete() {
        if (BaseInfo.app == null) {
            return false;
        }
        UserMeta userMeta = BaseInfo.userMeta;
        if (TextUtils.isEmpty(userMeta.appVersion)) {
            userMeta.appVersion = app.netutil.CommonUtils.getVersionName(BaseInfo.app.getApplicationContext());
        }
        if (TextUtils.isEmpty(userMeta.buildNumber)) {
            userMeta.buildNumber = String.valueOf(FrameworkHost.FrameworkHostHolder.instance.info.getBuildNo());
        }
        if (TextUtils.isEmpty(userMeta.appId) || TextUtils.isEmpty(userMeta.appKey) || TextUtils.isEmpty(userMeta.appVersion) ) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors the checks of isUserMetaComplete and appends one message per failed check, in the
     * order app, id or key, version; an empty result means none failed. It does not fill in
     * appVersion itself.
     */
    public static String buildConfigErrorMessage() {
        String errorMessage = "";
        if (BaseInfo.app == null) {
            errorMessage = errorMessage + "you should set PROPERTY_KEY_APP_INSTANCE. ";
        }
        UserMeta userMeta = BaseInfo.userMeta;
        if (TextUtils.isEmpty(userMeta.appId) || TextUtils.isEmpty(userMeta.appKey)) {
            errorMessage = errorMessage + "you should set PROPERTY_KEY_APP_ID. ";
        }
        if (TextUtils.isEmpty(userMeta.appVersion)) {
            return errorMessage + "we can not get your app version, you should set PROPERTY_KEY_APP_VERSION ";
        }
        return errorMessage;
    }


    /**
     * Only listeners that are ScanEventListener instances receive onError; all others in the list
     * are skipped.
     */
    public static void notifyListeners(String errorMessage, int errorCode) {
        ArrayList<IBaseListener> listeners = Mutexes.lockI.getListeners();
        for (IBaseListener listener : listeners) {
            if (listener instanceof ScanEventListener) {
                ((ScanEventListener) listener).onError(errorMessage, errorCode);
            }
        }
    }

    public static void logError(String tag, String msg) {
        Logger.g.e(tag, msg);
    }

    /**
     * Does nothing when any argument is null. Otherwise binds with BIND_AUTO_CREATE, so the
     * service is created if it is not running, and prints any Throwable instead of rethrowing it.
     * The result of bindService is ignored.
     */
    public static void bindServiceSafely(Context host, ServiceConnection connection, Class ServiceClass) {
        if (host == null || connection == null || ServiceClass == null) {
        } else {
            try {
                host.bindService(new Intent(host, ServiceClass), connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }
   public static String nextIpAddress(String ip) {
      String[] sarr = ip.split("\\.");
      int[] iarr = new int[4];

      for (int i = 0; i < 4; i++) {
         iarr[i] = Integer.parseInt(sarr[i]);
      }
      iarr[3]++;
      if (iarr[3] > 255) {
         iarr[3] = 0;
         iarr[2]++;
         if (iarr[2] > 255) {
            iarr[2] = 0;
            iarr[1]++;
            if (iarr[1] > 255) {
               iarr[1] = 0;
               iarr[0]++;
               if (iarr[0] > 255) {
                  iarr[0] = 0;
               }
            }
         }
      }
      return iarr[0] + "." + iarr[1] + "." + iarr[2] + "." + iarr[3];
   }

   /**
    * Appends to cidrs the CIDR blocks that exactly cover start to end, and returns the same list.
    * A start above end adds nothing, and any exception stops the work and returns what was added
    * so far. Only 4-byte addresses fit the 32-digit strings that binaryToIp reads.
    */
   public static List splitIpRangeToCidrs(String startIpAddress, String endIpAddress, List cidrs) {
      byte[] ipbytes;
      BigInteger ipBinary;
      String startIpBinaryStr;
      String endIpBinaryStr;
      try {
         // The 32-zero pattern left-pads the binary digits to 32 characters, so these equal-length
         // strings compare with compareTo in the same order as the numbers.
         DecimalFormat df = new DecimalFormat("00000000000000000000000000000000");

         ipbytes = InetAddress.getByName(startIpAddress).getAddress();
         ipBinary = new BigInteger(1, ipbytes);
         startIpBinaryStr = df.format(new BigDecimal(ipBinary.toString(2)));

         ipbytes = InetAddress.getByName(endIpAddress).getAddress();
         ipBinary = new BigInteger(1, ipbytes);
         endIpBinaryStr = df.format(new BigDecimal(ipBinary.toString(2)));
         if (startIpAddress.equals(endIpAddress)) {
            cidrs.add(startIpAddress + "/32");
            return cidrs;
         } else if (startIpBinaryStr.compareTo(endIpBinaryStr) > 0) {
            return cidrs;
         }

         int firstZeroPos = startIpBinaryStr.lastIndexOf("1") + 1; // length of the prefix up to the last 1 bit

         for (int mask = firstZeroPos; mask <= 32; mask++) {
            String maskNetIp = startIpBinaryStr.substring(0, mask);
            String tail = startIpBinaryStr.substring(mask);

            String tailMax = tail.replace("0", "1");
            String maxBinary = maskNetIp + tailMax;

            String maxIp = binaryToIp(maxBinary);
            boolean ok = (maxBinary).compareTo(endIpBinaryStr) <= 0 || mask == 32;
            if (ok) {
               cidrs.add(startIpAddress + "/" + mask);
               // The block ends at the top address, so there is no next address to recurse from.
               if ("255.255.255.255".equals(maxIp)) {
                  break;
               }
               splitIpRangeToCidrs(nextIpAddress(maxIp), endIpAddress, cidrs);
               break;
            }
         }
      } catch (Exception e) {
      }
      return cidrs;
   }

}
