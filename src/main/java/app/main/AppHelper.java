/*
 * A grab-bag of static helpers, plus two interface implementations. The helpers cover Kotlin-style
 * list and Result utilities, bounded parsing of numeric system properties, hashing, deflate
 * compression and stream copying, biometric retry counters kept in shared preferences, Wi-Fi
 * details and date-format patterns. Two routines wipe login-bound or company-bound state across
 * many singletons. Public static fields hold shared state such as the application context and a
 * handler, and getAppContext depends on appContext having been assigned. The Long and Int property
 * helpers fill in missing bounds, then go through parseLongProperty, which reads values via
 * getSystemProperty. As a PluginFactory it builds monitor plugins from a class name, and as a
 * share controller it forwards share requests by reflection.
 */
package app.main;

import com.tencent.ioa.R;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ngn.NGNCore;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.temm.basemodule.ui.base.WebViewActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.biometricauth.util.SpHelper;
import com.tencent.tmf.sysweb.api.controller.IShareController;

import app.netutil.CommonUtils;
import app.netutil.ResultCallback;

import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.ioa.strategy.ConfigFetcher;
import app.ioa.strategy.StrategyConfigManager;
import app.bootstrap.MainService;
import app.bootstrap.MasterKeyRequester;
import app.bootstrap.TenantIdManager;
import app.companyconfig.CompanyConfig;
import app.compliance.ComplianceService;
import app.cert.SecretKeyStore;
import app.store.SettingsStore;
import app.network.HttpProxy;
import app.packages.NetworkConfig;
import app.log.LogWrapper;
import text.StringBuilders;
import errors.ErrorLogger;
import app.activity.ActivityStack;
import app.reflect.ReflectionUtils;
import timer.TimerTask;
import app.threadpool.ThreadPoolHolder;
import app.monitor.config.PluginConfig;
import framework.FrameworkHost;
import device.register.DeviceRegister;
import deviceauth.DeviceAuthManager;
import risk.info.StatusInfo;
import info.model.ItemInfo;
import kotlin.ExceptionsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.internal.SystemPropsKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.DeflaterOutputStream;

public class AppHelper implements PluginFactory, IShareController {
    /**
     * Must be assigned before getAppContext runs, because that method dereferences it without a
     * check.
     */
    public static Context appContext;
    public static Handler handler;
    public static boolean isDrShouldAllow;
    public static logger.AppLogger reporter;
    public static boolean enabled;
    public static ThreadPoolHolder sharedResources;
    public static final AppHelper INSTANCE = new AppHelper();

    public AppHelper() {
    }

    /**
     * Ignores its argument and behaves exactly like the no-argument constructor.
     */
    public AppHelper(Object unused) {
    }

    /**
     * A non-empty result is a fixed-size view backed by the given array, so later writes to the
     * array show through the list.
     */
    public static final List listOf(Object... objArr) {
        // With no arguments, the shared empty list is returned instead of a new list.
        return objArr.length > 0 ? ArraysKt.asList(objArr) : CollectionsKt.emptyList();
    }

    /**
     * Logs the login service version, then stops early if a logout is already running. Otherwise
     * it calls stopNgn before asking the login service to update the account with str.
     */
    public static void logout(Context context, String str) {
        ILoginService iLoginService = ServiceManager.with(context.getApplicationContext()).getService(ILoginService.class);
        StringBuilder message = StringBuilders.newBuilder("logout, service version: ");
        message.append(iLoginService.getLoginVersion());
        LogWrapper.info("Main_LoginUtils", message.toString());
        // Returning here keeps a second call from stopping NgnService and requesting logout again
        // while one is in progress.
        if (iLoginService.isLoggingOut()) {
            return;
        }
        // The holder reference is always null here.
        ((NgnService.NgnServiceHolder) null).instance.stopNgn(false, "退出登录");
        LogWrapper.info("Main_LoginUtils", "发起退出登录请求.");
        iLoginService.updateAccount(str);
    }

    /**
     * Only http and https URLs are sent to a VIEW intent started from the context that
     * ActivityStack holds; other schemes are logged and dropped.
     */
    public static void openUrl(String str) {
        Uri parse = Uri.parse(str);
        if (!str.startsWith("http://") && !str.startsWith("https://")) {
            LogWrapper.info("Main_BrowserOpenHelper", "url does not start with http or https");
        } else {
            ActivityStack.Holder.instance.getContext().startActivity(new Intent("android.intent.action.VIEW", parse));
        }
    }

    /**
     * Callers must not assume the result is a copy, since lists of two or more come back as the
     * same object.
     */
    public static final List normalizeList(List list) {
        int size = list.size();
        if (size != 0) {
            // Zero elements give the shared empty list, one element a new singleton list,
            // and larger lists are returned as the same instance.
            return size != 1 ? list : singletonList(list.get(0));
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Negative counts are logged and not stored; zero and positive values overwrite
     * key_fail_times, which getFailTimes and canRetry read back.
     */
    public static void setFailTimes(int i) {
        LogWrapper.info("TMF.BiometricAntiBruteForceStrategy", ErrorLogger.join("setting to time: ", i));
        if (i < 0) {
            LogWrapper.warn("TMF.BiometricAntiBruteForceStrategy", "illegal fail time");
        } else {
            SpHelper.getInstance().putInt("key_fail_times", i);
        }
    }

    /**
     * The lowest accepted value is -1: setLastFreezeTime(-1) is stored, while -2 is only logged as
     * illegal.
     */
    public static void setLastFreezeTime(long j) {
        LogWrapper.info("TMF.BiometricAntiBruteForceStrategy", ErrorLogger.join("setting last freeze time: ", j));
        if (j < -1) {
            LogWrapper.warn("TMF.BiometricAntiBruteForceStrategy", "illegal setLastFreezeTime");
        } else {
            SpHelper.getInstance().putLong("key_last_freeze_time", j);
        }
    }

    /**
     * Uses plain long addition, so the total wraps on overflow instead of throwing; an empty array
     * gives 0.
     */
    public static long sumOf(long[] jArr) {
        long j = 0;
        for (long j2 : jArr) {
            j += j2;
        }
        return j;
    }

    // Parses a system property as a decimal long and checks it against the given range.
    public static final long parseLongProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
        // Returned unchanged when the property is unset or cannot be read.
        long value = defaultValue;
        String propertyValue = getSystemProperty(propertyName);
        if (propertyValue != null) {
            // Only validates the radix; parsing below is hard-wired to base 10.
            CommonUtils.checkRadix(10);
            int length = propertyValue.length();
            Long parsed;
            done: {
                invalid: {
                    // An empty value skips parsing, leaving parsed null and leading to the
                    // unrecognized-value exception.
                    if (length != 0) {
                        char firstChar = propertyValue.charAt(0);
                        int comparison = Intrinsics.compare(firstChar, 48);
                        // Lower bound for the negated accumulator: -Long.MAX_VALUE for unsigned or
                        // '+' input, replaced by Long.MIN_VALUE when a '-' sign is seen.
                        long limit = -9223372036854775807L;
                        boolean negative;
                        int index;
                        // A first char below '0' can only be a sign; a lone sign, or any other
                        // such char like a space, is rejected.
                        if (comparison < 0) {
                            if (length == 1) {
                                break invalid;
                            }
                            if (firstChar != '-') {
                                if (firstChar != '+') {
                                    break invalid;
                                }
                                negative = false;
                                index = 1;
                            } else {
                                limit = Long.MIN_VALUE;
                                negative = true;
                                index = 1;
                            }
                        } else {
                            negative = false;
                            index = 0;
                        }
                        // Digits are accumulated as a negative number to cover Long.MIN_VALUE.
                        long result = 0L;
                        // Sentinel bound: the first time result drops below it, it is replaced by
                        // limit / 10 and the check is repeated.
                        long limitBeforeMultiply = -256204778801521550L;
                        while (true) {
                            if (index >= length) {
                                // Negative input keeps the accumulated value, while positive input
                                // is negated back, so "42" accumulates -42 and yields 42.
                                if (negative) {
                                    parsed = result;
                                    break done;
                                }
                                parsed = -result;
                                break done;
                            }
                            // Any non-digit after the first position, such as a second sign or
                            // trailing space, ends the loop and yields the unrecognized-value
                            // exception.
                            int digit = Character.digit((int) propertyValue.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            // The bound is recomputed at most once; falling below the recomputed
                            // bound means multiplying by 10 would overflow, so parsing fails.
                            if (result < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -256204778801521550L) {
                                    break;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (result < limitBeforeMultiply) {
                                    break;
                                }
                            }
                            long multiplied = result * 10;
                            long digitValue = digit;
                            // Ensures result*10 - digit stays at or above limit. For unsigned
                            // "9223372036854775808", the last step needs -9223372036854775808,
                            // below limit -9223372036854775807, so it fails. With a leading '-',
                            // the same digits reach Long.MIN_VALUE.
                            if (multiplied < limit + digitValue) {
                                break;
                            }
                            result = multiplied - digitValue;
                            index++;
                        }
                    }
                }
                parsed = null;
            }
            if (parsed == null) {
                String message = "System property '" + propertyName + "' has unrecognized value '" + propertyValue + "'";
                throw new IllegalStateException(message);
            }
            value = parsed;
            // Both bounds are inclusive; with the defaults of 1..Long.MAX_VALUE from
            // getLongProperty$default, a value of 0 throws IllegalStateException.
            if (!(minValue <= value && value <= maxValue)) {
                String message = "System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + value + "'";
                throw new IllegalStateException(message);
            }
        }
        return value;
    }

    /**
     * Returns null when a SecurityException blocks the read, so a forbidden property is treated
     * like an unset one by parseLongProperty.
     */
    public static final String getSystemProperty(String str) {
        // Reads a field of the coroutines system properties so that its class is initialized first.
        int initMarker = SystemPropsKt.getAVAILABLE_PROCESSORS();
        try {
            return System.getProperty(str);
        } catch (SecurityException unused) {
            return null;
        }
    }

    /**
     * Kotlin default-argument bridge: mask bit 4 sets the minimum to 1 and bit 8 the maximum to
     * Integer.MAX_VALUE. The narrowing cast cannot lose data, because the range check already
     * keeps the value within int bounds.
     */
    public static /* synthetic */ int getIntProperty$default(String str, int i, int i2, int i3, int i4, Object obj) {
        if ((i4 & 4) != 0) {
            i2 = 1;
        }
        if ((i4 & 8) != 0) {
            i3 = Integer.MAX_VALUE;
        }
        return (int) parseLongProperty(str, i, i2, i3);
    }

    /**
     * Same bridge for longs: mask bit 4 sets the minimum to 1, bit 8 the maximum to
     * Long.MAX_VALUE; obj is ignored.
     */
    public static /* synthetic */ long getLongProperty$default(String str, long j, long j2, long j3, int i, Object obj) {
        if ((i & 4) != 0) {
            j2 = 1;
        }
        if ((i & 8) != 0) {
            j3 = Long.MAX_VALUE;
        }
        return parseLongProperty(str, j, j2, j3);
    }

    /**
     * Rethrows the throwable carried by a Kotlin Result failure; a success value returns normally.
     * The catch passes it through sneakyThrow so checked exceptions escape without a throws
     * clause.
     */
    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Hashes the UTF-8 bytes of str with the algorithm named by str2, giving lowercase hex with
     * two chars per byte; byte 0x0A becomes "0a" through the padding branch. Null or empty input,
     * an unknown algorithm or any other exception returns "".
     */
    public static final String digestHex(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(str2).digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() == 1) {
                    buffer.append("0");
                    buffer.append(hexString);
                } else {
                    buffer.append(hexString);
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Skips suppressing a throwable onto itself, which Throwable.addSuppressed rejects with
     * IllegalArgumentException.
     */
    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "$this$addSuppressed");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable == exception) {
            return;
        }
        ExceptionsKt.addSuppressed(throwable, exception);
    }

    /**
     * Always returns a new mutable ArrayList copied from the arguments, unlike listOf, which may
     * return a shared empty list or an array-backed view.
     */
    public static final ArrayList arrayListOf(Object... objArr) {
        if (objArr.length == 0) {
            return new ArrayList();
        }
        return new ArrayList(Arrays.asList(objArr));
    }

    /**
     * Runs the handler for obj and threads an accumulated exception through repeated calls. On
     * success the incoming exception returns unchanged. On failure a new
     * UndeliveredElementException is made when none exists yet or the existing one already wraps
     * the same throwable. Otherwise the failure is added as suppressed.
     */
    public static final UndeliveredElementException callUndeliveredHandler(Function1 onUndeliveredElement, Object obj, UndeliveredElementException undeliveredException) {
        try {
            onUndeliveredElement.invoke(obj);
            return undeliveredException;
        } catch (Throwable th) {
            if (undeliveredException == null || undeliveredException.getCause() == th) {
                return new UndeliveredElementException(Intrinsics.stringPlus("Exception in undelivered element handler for ", obj), th);
            }
            addSuppressed(undeliveredException, th);
            return undeliveredException;
        }
    }

    /**
     * Stops at the first negative element; an empty array gives false.
     */
    public static boolean hasNegative(long[] jArr) {
        for (long j : jArr) {
            if (j < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets login-bound state: the last policy key and queued policy work, cached area and policy
     * data in SettingsStore, and the config and strategy caches. Compliance is marked for a new
     * first scan, and the NGNCore client key pair is last set to empty strings.
     */
    public static void clearLoginData() {
        LogWrapper.info("Main_LoginUtils", "退出登录, 登出成功, 清除数据");
        // The holder reference is always null here.
        ((NgnService.NgnServiceHolder) null).instance.stopNgn(false, "退出登录");
        PolicyFetcher policyFetcher = PolicyFetcher.Holder.instance;
        policyFetcher.lastPolicyKey = null;
        // Passing null removes every pending callback and message on that handler, so no queued
        // policy work runs after the data is cleared.
        policyFetcher.handler.removeCallbacksAndMessages(null);
        SettingsStore settingsStore = SettingsStore.SettingsStoreHolder.instance;
        settingsStore.store.putString("key_ngn_accessible_area_data", "");
        settingsStore.store.putInt("KEY_CARD_status", 0);
        // Only the read of the static field matters; the value is not used.
        ReentrantReadWriteLock configLock = ConfigFetcher.lock;
        ConfigFetcher.InstanceHolder.instance.reset();
        StrategyConfigManager.StrategyConfigHolder.instance.clearCache();
        ComplianceService complianceService = ComplianceService.ServiceHolder.instance;
        complianceService.pendingFirstScan = true;
        complianceService.config = null;
        complianceService.scanResult = null;
        complianceService.complianceStatus.value = null;
        settingsStore.store.putString("KEY_NGN_POLICY_DATA", "");
        settingsStore.store.putString("KEY_NGN_POLICY_MD5", "");
        settingsStore.store.putInt("KEY_NGN_POLICY_UPDATE_INTERVAL_MIN", 0);
        settingsStore.store.putInt("key_ngn_switch", 0);
        NGNCore.setClientKeyPair("", "");
        LogWrapper.info("Main_LoginUtils", "退出登录, reset spa key to default value, call SPA.setClientKeyPair(\"\", \"\")");
    }

    /**
     * Clears all company-scoped state: MainService and its company config, device registration and
     * auth, config and strategy caches, tenant id and pin code, and stored certificates and server
     * key. It also clears Wi-Fi settings, the TimerTask run time and the HttpProxy identifiers.
     */
    public static void clearCompanyData() {
        LogWrapper.info("Main_LoginUtils", "企业信息发生变化，清除数据");
        MainService mainService = MainService.MainServiceHolder.instance;
        mainService.clear();
        CompanyConfig companyConfig = mainService.setManager;
        companyConfig.handler.removeCallbacksAndMessages(null);
        StatusInfo statusInfo = companyConfig.currentSetItem;
        statusInfo.code = 0;
        statusInfo.message = "";
        companyConfig.connectionState.setValue(-1);
        companyConfig.serverUrls.clear();
        companyConfig.settings.clear();
        LogWrapper.info("Main_CompanyConfig", "清除高可用配置");
        // Only extraServerUrls is cleared while holding companyConfig.lock; the other collections
        // above are cleared without it.
        synchronized (companyConfig.lock) {
            companyConfig.extraServerUrls.clear();
        }
        companyConfig.prefs.storage.putString("key_high_avail_ip", "");
        companyConfig.prefs.storage.putString("key_company_name", "");
        companyConfig.prefs.storage.putString("key_company_config", "");
        companyConfig.prefs.storage.putBoolean("key_has_company_config", false);
        companyConfig.prefs.storage.putLong("key_update_company_config_time", 0L);
        DeviceRegister deviceRegister = mainService.deviceManager;
        deviceRegister.mainHandler.removeCallbacksAndMessages(null);
        deviceRegister.workHandler.removeCallbacksAndMessages(null);
        deviceRegister.infoStore.setRegisteredFlag(false);
        DeviceAuthManager deviceAuthManager = mainService.deviceAuthManager;
        deviceAuthManager.clearAuthTasks();
        deviceAuthManager.store.setDeviceAuthState(false);
        deviceAuthManager.store.setDeviceAuthStatus(0);
        ConfigFetcher.InstanceHolder.instance.reset();
        StrategyConfigManager.StrategyConfigHolder.instance.clearCache();
        TenantIdManager tenantIdManager = TenantIdManager.TenantIdManagerHolder.instance;
        tenantIdManager.handler.removeCallbacksAndMessages(null);
        tenantIdManager.tenantId = "";
        tenantIdManager.store.storage.putString("KEY_T_A_T_D", "");
        tenantIdManager.pinCode = "";
        tenantIdManager.store.storage.putString("KEY_P_N_C_E", "");
        // Only checks that getInstance returns non-null, throwing NullPointerException otherwise;
        // nothing on the requester is reset.
        Objects.requireNonNull(MasterKeyRequester.getInstance());
        SecretKeyStore.SecretKeyStoreHolder.instance.saveCertificates("", "", "", "");
        SettingsStore settingsStore = SettingsStore.SettingsStoreHolder.instance;
        settingsStore.store.putString("key_server_public_key", "");
        DeviceRegister.InstanceHolder.instance.clearDeviceRegister();
        settingsStore.store.putString("key_wifi_cert_url", "");
        settingsStore.store.putString("KEY_WiFi_ssid", "");
        settingsStore.store.putString("key_wifienable", "");
        settingsStore.store.putString("key_set_priority_list_data", "");
        TimerTask.TimerTaskHolder.instance.lastRunTime = 0L;
        settingsStore.store.putLong("key_device_info_report_time", 0L);
        HttpProxy httpProxy = HttpProxy.Holder.instance;
        httpProxy.clientGuid = "";
        httpProxy.clientMid = "";
        httpProxy.tenantId = "";
    }

    /**
     * Null is ignored and an IOException from close is logged instead of thrown; other runtime
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            app.zennerex.CommonUtils.logError("RMonitor_ObneNia_IOUtil", StringBuilders.newBuilder("close silently failed: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Clamps i into the inclusive range i2..i3: coerceIn(12, 0, 10) gives 10, and coerceIn(-3, 0,
     * 10) gives 0. An inverted range such as minimum 5 and maximum 2 throws even when i lies
     * between them.
     */
    public static final int coerceIn(int i, int i2, int i3) {
        if (i2 <= i3) {
            return i < i2 ? i2 : i > i3 ? i3 : i;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + '.');
    }

    /**
     * Compresses into memory with the default deflater. Any exception, including a null data
     * array, returns null.
     */
    public static byte[] deflate(byte[] data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterStream = new DeflaterOutputStream(outputStream);
        try {
            deflaterStream.write(data);
            // finish() writes the final compressed block to outputStream; reading the bytes before
            // it would return truncated output.
            deflaterStream.finish();
            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                outputStream.close();
                deflaterStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies until read returns -1 and returns the total byte count; neither stream is closed or
     * flushed. i sets the buffer size and must be positive.
     */
    public static final long copyTo(InputStream inputStream, OutputStream outputStream, int i) throws IOException {
        long j = 0;
        byte[] bArr = new byte[i];
        int read = inputStream.read(bArr);
        while (read >= 0) {
            outputStream.write(bArr, 0, read);
            j += read;
            read = inputStream.read(bArr);
        }
        return j;
    }

    /**
     * Wraps exception as a Kotlin Result failure value, the form that throwOnFailure rethrows.
     */
    public static final Object failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return ResultKt.createFailure(exception);
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null first argument equals only null.
     */
    public static boolean equalsSafe(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Builds an ItemInfo for the current Wi-Fi, with the SSID as title and the BSSID as content.
     * level is a security code taken from the scan entry matching both. When scan results are
     * null, level keeps ItemInfo's default. The DHCP gateway is also handed to
     * NetworkConfig.setGateway.
     */
    public static ItemInfo getWifiInfo() {
        int i;
        ItemInfo itemInfo = new ItemInfo();
        String ssid = CommonUtils.getWifiSsid();
        String bssid = CommonUtils.getWifiBssid();
        NetworkConfig networkConfig = NetworkConfig.InstanceHolder.instance;
        DhcpInfo dhcpInfo = networkConfig.getDhcpInfo();
        if (dhcpInfo != null) {
            NetworkConfig.setGateway(dhcpInfo.gateway);
        }
        itemInfo.title = ssid;
        itemInfo.content = bssid;
        List<ScanResult> scanResults = networkConfig.getScanResults();
        if (scanResults == null) {
            return itemInfo;
        }
        Iterator<ScanResult> it = scanResults.iterator();
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            ScanResult next = it.next();
            // The first scan entry with the same SSID and BSSID decides the level; no match leaves
            // -1.
            if (next.SSID.equals(ssid) && next.BSSID.equals(bssid)) {
                String str = next.capabilities;
                i = -1;
                if (str != null) {
                    // Checked in order WEP (1), PSK (2), EAP (3), else 0. So
                    // "[WPA2-PSK-CCMP][WPA2-EAP]" gives 2, and null capabilities keep -1.
                    i = str.contains("WEP") ? 1 : next.capabilities.contains("PSK") ? 2 : next.capabilities.contains("EAP") ? 3 : 0;
                }
                break;
            }
        }
        itemInfo.level = i;
        return itemInfo;
    }

    /**
     * Returns the application-level context derived from appContext, not appContext itself.
     */
    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    /**
     * Defaults to 0 when no failure count has been saved.
     */
    public static int getFailTimes() {
        int i = SpHelper.getInstance().getInt("key_fail_times", 0);
        LogWrapper.info("TMF.BiometricAntiBruteForceStrategy", ErrorLogger.join("current retry time: ", i));
        return i;
    }

    /**
     * Builds US-locale patterns for the DateFormat style constants 0 to 3, meaning FULL, LONG,
     * MEDIUM and SHORT. For example, (2, 3) gives "MMM d, yyyy h:mm a". An unknown date style
     * throws before the time style is checked.
     */
    public static DateFormat getDateTimeFormat(int i, int i2) {
        String str;
        StringBuilder sb = new StringBuilder();
        if (i == 0) {
            str = "EEEE, MMMM d, yyyy";
        } else if (i == 1) {
            str = "MMMM d, yyyy";
        } else if (i == 2) {
            str = "MMM d, yyyy";
        } else if (i == 3) {
            str = "M/d/yy";
        } else {
            throw new IllegalArgumentException(ErrorLogger.join("Unknown DateFormat style: ", i));
        }
        sb.append(str);
        sb.append(" ");
        // Time styles 0 and 1 share the same pattern, both including the zone.
        if (i2 == 0 || i2 == 1) {
            sb.append("h:mm:ss a z");
        } else if (i2 == 2) {
            sb.append("h:mm:ss a");
        } else if (i2 == 3) {
            sb.append("h:mm a");
        } else {
            throw new IllegalArgumentException(ErrorLogger.join("Unknown DateFormat style: ", i2));
        }
        return new SimpleDateFormat(sb.toString(), Locale.US);
    }

    /**
     * Allows another attempt while fewer than 5 failures are stored: counts 0 to 4 give true, and
     * 5 or more give false.
     */
    public static boolean canRetry() {
        if (getFailTimes() < 5) {
            LogWrapper.info("TMF.BiometricAntiBruteForceStrategy", "fail time available");
            return true;
        }
        return false;
    }

    /**
     * True when the total duration is below j, or below either the suspend or the hitches duration
     * of the same result.
     */
    public static boolean isLaggy(DropFrameResultMeta dropFrameResultMeta, long j) {
        long j2 = dropFrameResultMeta.totalDuration;
        return j2 < j || j2 < dropFrameResultMeta.suspendDuration || j2 < dropFrameResultMeta.hitchesDuration;
    }

    /**
     * Opens a web view titled by the string resource, loading the URL stored under privacy_policy.
     * Launch errors are printed, not thrown, but the config lookup and cast sit outside the try.
     */
    public static void showPrivacyPolicy(Context context) {
        String str = (String) FrameworkHost.FrameworkHostHolder.instance.config.getValue("privacy_policy");
        try {
            WebViewActivity.start(context, context.getString(R.string.privacy_policy), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showPrivacyPolicy, using the privacy_summary key and title.
     */
    public static void showPrivacySummary(Context context) {
        String str = (String) FrameworkHost.FrameworkHostHolder.instance.config.getValue("privacy_summary");
        try {
            WebViewActivity.start(context, context.getString(R.string.privacy_summary), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow, reading software_agreement and using the license agreement title.
     */
    public static void showSoftwareAgreement(Context context) {
        String str = (String) FrameworkHost.FrameworkHostHolder.instance.config.getValue("software_agreement");
        try {
            WebViewActivity.start(context, context.getString(R.string.software_license_agreement), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow, reading third_info_sharing_checklist with the matching title.
     */
    public static void showThirdInfoSharing(Context context) {
        String str = (String) FrameworkHost.FrameworkHostHolder.instance.config.getValue("third_info_sharing_checklist");
        try {
            WebViewActivity.start(context, context.getString(R.string.third_info_sharing_checklist), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an immutable one-element list, which may hold null.
     */
    public static final List singletonList(Object t) {
        List singletonList = Collections.singletonList(t);
        Intrinsics.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }

    /**
     * Empty or null entrance gives null. A static getInstance is tried first, its failures ignored
     * and its result kept only if it is a plugin. Otherwise the public no-argument constructor is
     * used. A missing class is logged at info level and any other failure with its throwable, and
     * both return null.
     */
    @Override
    public QAPMMonitorPlugin createPlugin(PluginConfig pluginConfig) {
        if (TextUtils.isEmpty(pluginConfig.entrance)) {
            return null;
        }
        QAPMMonitorPlugin qapmMonitorPlugin = null;
        try {
            Class<?> cls = Class.forName(pluginConfig.entrance);
            try {
                Object invoke = cls.getDeclaredMethod("getInstance").invoke(null);
                if (invoke instanceof QAPMMonitorPlugin) {
                    qapmMonitorPlugin = (QAPMMonitorPlugin) invoke;
                }
            } catch (Throwable unused) {
            }
            if (qapmMonitorPlugin != null) {
                return qapmMonitorPlugin;
            }
            Constructor<?> constructor = cls.getConstructor();
            if (constructor != null) {
                qapmMonitorPlugin = (QAPMMonitorPlugin) constructor.newInstance();
            }
            return qapmMonitorPlugin;
        } catch (ClassNotFoundException unused) {
            Logger.g.i("RMonitor_manager", StringBuilders.newBuilder("can not find plugin {name: ").append(pluginConfig.name)
                    .append(", entrance: ").append(pluginConfig.entrance).append('}').toString());
        } catch (Throwable th) {
            Logger.g.a("RMonitor_manager", StringBuilders.newBuilder("fail to register plugin {name: ").append(pluginConfig.name)
                    .append(", entrance: ").append(pluginConfig.entrance).append('}').toString(), th);
        }
        return qapmMonitorPlugin;
    }

    /**
     * Each call returns a new, empty TreeSet ordered by natural ordering.
     */
    public Object newSortedSet() {
        return new TreeSet();
    }

    /**
     * Forwards context, json and callback by reflection to a share method of a class loaded by
     * name. Any throwable, including the class being absent, is swallowed, so the callback may
     * never be called.
     */
    @Override
    public void share(Context context, String json, ResultCallback callback) {
        try {
            Class.forName("com.tencent.tmf.share.impl.jsapi.ShareJsApiImpl");
            Class[] parameterTypes = {Context.class, String.class, ResultCallback.class};
            ReflectionUtils.invoke("com.tencent.tmf.share.impl.jsapi.ShareJsApiImpl", "share", parameterTypes, null, new Object[]{context, json, callback}, 1);
        } catch (Throwable unused) {
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as
        // is. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
