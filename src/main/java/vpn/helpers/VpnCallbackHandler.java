/*
 * Implements the callbacks the core uses to ask for device, app and configuration data, and relays
 * the core's events to the bridge held in NgnGlobals. Most callbacks read NgnGlobals.bridgeRef,
 * dereference the weak reference and forward the call. When the bridge is unset or has been
 * collected, they do nothing or return null, false or -1. Settings come from NgnGlobals.config,
 * with fixed fallbacks when it is null or a value is empty, while paths and device details come
 * from DefaultUserAgent. The constructor computes the outbound address, and the VpnService passed
 * in is used only to protect sockets.
 */
package vpn.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import app.utils.DefaultUserAgent;

import app.utils.UserAgentLoaderKt;

import bridge.AndroidCallBack;
import bridge.NetworkObserver;

import com.tencent.core.VpnService;
import com.tencent.ngn.NGNBridge;
import com.tencent.ngn.NGNConfig;
import com.tencent.ngn.NGNCore;

import ipaddress.IpAddressUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import app.ngn.NgnGlobals;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;

import spa.DeviceHandler;

import kotlin.text.StringsKt;

import vpn.Vpn;

@RequiresApi(api = 21)
public final class VpnCallbackHandler implements AndroidCallBack, DeviceHandler {
    /**
     * May be null; protect checks it before each use.
     */
    public final VpnService vpnService;
    /**
     * Reported by outboundIP; set once in the constructor and changes only if this public field is
     * reassigned.
     */
    public String outboundAddress;

    public VpnCallbackHandler(VpnService vpnService) {
        String localIpAddress;
        this.vpnService = vpnService;
        IpAddressUtils localIpAddress2 = IpAddressUtils.INSTANCE;
        NgnGlobals access = NgnGlobals.instance;
        Context appContext = NgnGlobals.appContext();
        String address = Vpn.getAddress();
        // Vpn.getAddress() must not be null, or this check throws before the lookup and
        // construction fails.
        Intrinsics.checkNotNullExpressionValue(address, "Vpn.getAddress()");
        localIpAddress = localIpAddress2.getLocalIpAddress(appContext, address, null);
        this.outboundAddress = localIpAddress;
    }

    /**
     * Silently drops the message when no bridge is registered or it has been collected; only msg
     * is null-checked, so the tag may be null.
     */
    public final void logToBridge(String str, String str2) {
        Intrinsics.checkNotNullParameter(str2, "msg");
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        if (weakReference != null) {
            NGNBridge bridge = weakReference.get();
            if (bridge != null) {
                bridge.kotlinLog(str, str2);
            }
        }
    }

    @Override
    public String appId() {
        String appId;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals access = NgnGlobals.instance;
        String str = null;
        // config is a shared static field and is read twice; if it is cleared between the two
        // reads, appId ends up null and checkNotNull throws instead of returning the default.
        if (NgnGlobals.config != null) {
            str = NgnGlobals.config.getAppId();
        }
        if (str != null) {
            if (!(str.length() == 0)) {
                NgnGlobals access2 = NgnGlobals.instance;
                if (NgnGlobals.config == null) {
                    appId = null;
                } else {
                    appId = NgnGlobals.config.getAppId();
                }
                Intrinsics.checkNotNull(appId);
                return appId;
            }
        }
        // A null config, a null id or an empty id all fall back to this fixed id.
        return "com.tencent.ngn";
    }

    @Override
    public boolean checkBreakTicket(String ticket) {
        // Unlike the other forwards, a missing bridge is not tolerated: checkNotNull throws when
        // bridgeRef is null or cleared.
        Boolean checkBreakTicket = null;
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            checkBreakTicket = bridge.checkBreakTicket(ticket);
        }
        Intrinsics.checkNotNull(checkBreakTicket);
        return checkBreakTicket;
    }

    @Override
    public boolean clearTicket(String s, String str, long j, String str2) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        // j is narrowed to int, so values outside the int range wrap; a missing bridge yields
        // false.
        return weakReference != null && (bridge = weakReference.get()) != null && bridge.clearTicket(s, str, (int) j, str2);
    }

    @Override
    public String currentDir() {
        String absolutePath;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        // Builds ngnDataDir followed by the separator and "default", then creates it and any
        // missing parents on first use; the mkdirs result is ignored, so the returned path may not
        // exist if creation failed.
        File file = new File(VpnUtils.appendBoth(new StringBuilder().append(DefaultUserAgent.ngnDataDir()), File.separator, "default"));
        if (!file.exists()) {
            file.mkdirs();
        }
        absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "Config.userDefaultDir");
        return absolutePath;
    }

    @Override
    public String deviceName() {
        String currentDeviceName;
        String name;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals access = NgnGlobals.instance;
        // A non-empty name stored in NgnGlobals wins; the lookups below run only when it is null
        // or empty.
        currentDeviceName = NgnGlobals.deviceName;
        if (currentDeviceName == null || currentDeviceName.length() == 0) {
            Context response = NgnGlobals.appContext();
            Intrinsics.checkNotNullParameter(response, "context");
            // Bluetooth name first, then the settings value, then the system property
            try {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on devices without Bluetooth, and this check then
                // throws; the catch turns that, like a SecurityException from getName, into the
                // brand and model fallback.
                Intrinsics.checkNotNullExpressionValue(defaultAdapter, "BluetoothAdapter.getDefaultAdapter()");
                name = defaultAdapter.getName();
                if (name == null || name.length() == 0) {
                    name = Settings.System.getString(response.getContentResolver(), "device_name");
                    if (name == null || name.length() == 0) {
                        // SystemProperties is a hidden platform class, so it is reached by
                        // reflection; its get is static.
                        Class<?> classRef = Class.forName("android.os.SystemProperties");
                        Object newInstance = null;
                        Method methodRef = classRef.getDeclaredMethod("get", String.class);
                        Intrinsics.checkNotNullExpressionValue(methodRef, "cls.getDeclaredMethod(\"get\", String::class.java)");
                        name = (String) methodRef.invoke(newInstance, "persist.sys.device_name");
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing hidden class or method, discards partial
                // results and falls through to the brand and model.
                name = null;
            }
            if (name == null || name.length() == 0) {
                // For example, BRAND "google" and MODEL "Pixel 7" give "google Pixel 7".
                name = Build.BRAND + " " + Build.MODEL;
            }
        } else {
            name = NgnGlobals.deviceName;
            Intrinsics.checkNotNull(name);
        }
        Intrinsics.checkNotNull(name);
        return name;
    }

    @Override
    public long dnsTimeout() {
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals access = NgnGlobals.instance;
        // Returns 0 when no config is set.
        NGNConfig config = NgnGlobals.config;
        if (config != null) {
            return config.getDnsTimeout();
        }
        return 0L;
    }

    @Override
    public void doTicketRespAction(String str, String str2, String str3) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.doTicketRespAction(str, str2, str3);
        }
    }

    @Override
    public String generateUUID() {
        String generateUuid;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        // uuid() calls the same method, so whether the two callbacks agree depends on
        // generateUuid.
        generateUuid = DefaultUserAgent.generateUuid();
        Intrinsics.checkNotNull(generateUuid);
        return generateUuid;
    }

    @Override
    public boolean isInnerNet() {
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals reference2 = NgnGlobals.instance;
        return NgnGlobals.innerNet;
    }

    @Override
    public boolean isPad() {
        Resources resources = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(resources, "Resources.getSystem()");
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // screen diagonal in inches
        double pow = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0);
        // Pixels divided by dpi give inches per axis. A 1200x1920 screen at 240 dpi gives 5.0 and
        // 8.0, a diagonal of about 9.43, so it counts as a pad. A 1080x2400 screen at 420 dpi
        // gives about 2.57 and 5.71, a diagonal of 6.27, so it does not.
        return Math.sqrt(Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0) + pow) >= 7.0d;
    }

    @Override
    public String lookupHost(String str, long j, long j2) {
        String lookupHost;
        Intrinsics.checkNotNullParameter(str, "host");
        NgnGlobals reference = NgnGlobals.instance;
        lookupHost = null;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            // j is narrowed to int while j2 passes as a long; null is returned when no bridge is
            // available, so callers must accept null.
            lookupHost = bridge.lookupHost(str, (int) j, j2);
        }
        return lookupHost;
    }

    @Override
    public void onDiagnose(String str) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.onDiagnose(str);
        }
    }

    @Override
    public void onNgnError(long i, String str) {
        Intrinsics.checkNotNullParameter(str, "errMsg");
        int i2 = (int) i;
        // The code is truncated to int first. Code 53 with a message containing this phrase,
        // matched case-sensitively, is handled here by asking the core for a DNS server, and the
        // bridge is not told.
        if (i2 == 53 && StringsKt.contains(str, "dns name server miss", false)) {
            logToBridge("NGNCore", "dns name server miss");
            NGNCore.INSTANCE.requestDnsServer();
            return;
        }
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            // Every other error, and code 53 with any other message, goes to the bridge with the
            // truncated int code.
            bridge.onNgnError(i2, str);
        }
    }

    @Override
    public void onSessionKey(String str) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.onSessionKey(str);
        }
    }

    @Override
    public void onTicketRespError(String str, long j) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.onTicketRespError(str, j);
        }
    }

    @Override
    public void onTicketRespSuccess(String list) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.onTicketRespSuccess(list);
        }
    }

    @Override
    public void report(String str) {
        Intrinsics.checkNotNullParameter(str, "accessLog");
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            bridge.reportNgnLog(str);
        }
    }

    @Override
    public String requestTickets(String s, String str, String str2, long j, String str3, long j2, String str4, String str5) {
        NgnGlobals reference = NgnGlobals.instance;
        String requestTicket = null;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        if (!(weakReference == null || (bridge = weakReference.get()) == null)) {
            // j and j2 are narrowed to int; the result is null when no bridge is available.
            requestTicket = bridge.requestTicket(s, str, str2, (int) j, str3, (int) j2, str4, str5);
        }
        return requestTicket;
    }

    @Override
    public String requestUserName() {
        String userName;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals access = NgnGlobals.instance;
        String str = null;
        // Reads the shared config twice, like appId, and throws if it is cleared between the
        // reads; an empty string, not a default name, is the fallback.
        if (NgnGlobals.config != null) {
            str = NgnGlobals.config.getUserName();
        }
        if (str != null) {
            if (!(str.length() == 0)) {
                NgnGlobals access2 = NgnGlobals.instance;
                userName = null;
                if (NgnGlobals.config != null) {
                    userName = NgnGlobals.config.getUserName();
                }
                Intrinsics.checkNotNull(userName);
                return userName;
            }
        }
        return "";
    }

    @Override
    public String systemVersion() {
        String systemVersion;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        systemVersion = DefaultUserAgent.systemVersion();
        return systemVersion;
    }

    @Override
    public String userAgent() {
        // The ref starts with the cached DefaultUserAgent.userAgent and is handed to the loader,
        // which may replace its element; whatever it holds when runBlocking returns is the result.
        Ref.ObjectRef<String> reference = new Ref.ObjectRef<>();
        DefaultUserAgent access = DefaultUserAgent.instance;
        reference.element = DefaultUserAgent.userAgent;
        // blocks until the loader has filled in the user agent
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> UserAgentLoaderKt.UserAgentLoader(reference, continuation));
        } catch (InterruptedException e) {
            // An interrupt ends the wait but restores the thread's interrupt flag, and the cached
            // value, or whatever the loader set so far, is returned.
            Thread.currentThread().interrupt();
        }
        return reference.element;
    }

    @Override
    public String uuid() {
        String generateUuid;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        generateUuid = DefaultUserAgent.generateUuid();
        Intrinsics.checkNotNull(generateUuid);
        return generateUuid;
    }

    @Override
    public boolean withThemis() {
        DefaultUserAgent reference = DefaultUserAgent.instance;
        NgnGlobals access = NgnGlobals.instance;
        // Returns false when no config is set.
        NGNConfig config = NgnGlobals.config;
        if (config != null) {
            return config.getWithThemis();
        }
        return false;
    }

    @Override
    public long write(byte[] bArr) {
        NgnGlobals reference = NgnGlobals.instance;
        WeakReference<NGNBridge> weakReference = NgnGlobals.bridgeRef;
        NGNBridge bridge;
        // Returns the bridge's goLog result, or -1 when no bridge is available, so callers can
        // tell that the write was dropped.
        return (weakReference == null || (bridge = weakReference.get()) == null) ? -1L : bridge.goLog(bArr);
    }

    /**
     * No-op: notices of invalid auth are ignored.
     */
    @Override
    public void authInvalid() {
    }

    /**
     * Constant scene id 0, matching the single "0" that sceneIDList reports.
     */
    @Override
    public long fixedSceneID() {
        return 0L;
    }

    /**
     * No ticket is ever reported as expired by this handler.
     */
    @Override
    public boolean isTicketExpired(String s) {
        return false;
    }

    @Override
    public String appName() {
        String appName;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        appName = DefaultUserAgent.appName();
        return appName;
    }

    @Override
    public String outboundIP() {
        // Returns the address computed in the constructor, not a fresh lookup.
        return this.outboundAddress;
    }

    @Override
    public void protect(long j) {
        // j is a socket descriptor narrowed to int; with a null service the call is skipped and
        // the socket is not excluded from the VPN.
        VpnService vpnService = this.vpnService;
        if (vpnService != null) {
            vpnService.protect((int) j);
        }
    }

    /**
     * No-op.
     */
    @Override
    public void refreshTicket() {
    }

    /**
     * Always returns an empty string, whatever the arguments.
     */
    @Override
    public String requestProcessName(String s, long j, String s2, long j2, String s3) {
        return "";
    }

    @Override
    public String sceneIDList() {
        return "0";
    }

    /**
     * The observer is ignored and not stored.
     */
    @Override
    public void setNetworkDelegate(NetworkObserver networkObserver) {
    }

    /**
     * Always 0.
     */
    @Override
    public long staffID() {
        return 0L;
    }

    @Override
    public String systemName() {
        return "Android";
    }

    /**
     * Always 0, for any ticket.
     */
    @Override
    public long ticketAuthType(String s) {
        return 0L;
    }

    /**
     * Returns the same value as appName().
     */
    @Override
    public String ticketOwner() {
        String appName;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        appName = DefaultUserAgent.appName();
        return appName;
    }

    @Override
    public String userDataRootDir() {
        // Parent of the "default" directory that currentDir creates.
        String ngnDataDir;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        ngnDataDir = DefaultUserAgent.ngnDataDir();
        Intrinsics.checkNotNullExpressionValue(ngnDataDir, "Config.ngnDataDir");
        return ngnDataDir;
    }

    @Override
    public String userLogDir() {
        String userLogDir;
        DefaultUserAgent reference = DefaultUserAgent.instance;
        userLogDir = DefaultUserAgent.userLogDir();
        Intrinsics.checkNotNullExpressionValue(userLogDir, "Config.userLogDir");
        return userLogDir;
    }
}
