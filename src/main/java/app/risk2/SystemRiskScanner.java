/*
 * Scans the device for system-level risks and reports everything found in one message through the
 * inherited handler. doScan runs checks in a fixed order: root, active device administrators,
 * developer and USB debugging settings, emulator traits, and hook frameworks. Each hit becomes a
 * SystemRiskItem wrapped in a ScanResult2 and added to a shared list. doScan then passes that list
 * to scanVulnerabilities. That method copies the bundled 340.dat asset into the config directory
 * when needed, reads its CVE entries, appends any that match, and sends the combined list with the
 * highest level found.
 */
package app.risk2;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import app.diagnostics.RootDetector;
import app.log.LogWrapper;
import app.zennerex.CommonUtils;
import app.main.AppHelper;
import app.util2.FileUtils;
import app.observable.TaggedValue;
import risk.ScanResult2;
import risk.SystemRiskItem;
import vpn.helpers.VpnUtils;
import net.alletec.NetworkChecker;
import settings.ConfigLoader;
import configstore.ConfigFileStore;
import protocol.ScanProtocolAdapter;
import rootcheck.ProcessReader;
import rootcheck.RawFileReader;
import rootcheck.RomUtils;
import rootcheck.SuBinaryChecker;
import rootrules.MapRule;
import rootrules.PackageRule;
import rootrules.ProcessRule;
import rootrules.ScanRule;
import rootrules.ShellCheck;
import riskcheck.CveCatalog;
import riskcheck.FeatureTester;

import com.tencent.temm.mtd.util.ConfigFileHeader;
import com.tencent.tmf.android.application.ContextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scanner for system risk items; it keeps no state across scans except the Context and what the
 * base class holds.
 */
public class SystemRiskScanner extends BaseScanner<SystemRiskItem> {
    /**
     * Used for system services, settings and package lookups in doScan; the emulator section
     * throws if it is null.
     */
    public Context context;

    /**
     * Registers with a fresh ScanProtocolAdapter and the tag name the base class uses for logging.
     */
    public SystemRiskScanner(Context context) {
        super(new ScanProtocolAdapter(), "SystemRiskScanner");
        this.context = context;
    }

    /**
     * Runs every check in sequence and adds hits to one list; results are sent only by the closing
     * scanVulnerabilities call, so that call must stay last.
     */
    @Override
    public void doScan() {
        LogWrapper.info(tag, "doSystemScan");
        // Starts with room for five entries; the list grows if more checks hit.
        ArrayList<ScanResult2<SystemRiskItem>> scanResultList = new ArrayList<>(5);

        // 是否Root自研
        boolean hasSuidFile = false;
        // The setuid-file search runs only when RomUtils.isMiui is false, so on those ROMs
        // hasSuidFile stays false and the process rules decide.
        if (!RomUtils.isMiui()) {
            boolean systemNosuid = false;
            boolean mountsRead = true;
            try {
                // Reads /proc/mounts whole and splits it into lines; if the read fails, mountsRead
                // becomes false and the setuid search is skipped.
                String[] mounts = new String(RawFileReader.readAll("/proc/mounts")).split("\n");
                for (String mount : mounts) {
                    // Only the first mount line that contains " /system " counts, and the nosuid
                    // flag is detected by the substring ",nosuid" in that line.
                    if (mount.contains(" /system ")) {
                        systemNosuid = mount.contains(",nosuid");
                        break;
                    }
                }
            } catch (IOException e) {
                mountsRead = false;
            }
            // 查找带setuid位(0x800)的系统可执行文件
            if (mountsRead && !systemNosuid && SuBinaryChecker.modeCheckAvailable) {
                // listFiles returns null if the directory cannot be listed, and then this loop is
                // skipped.
                File[] binFiles = new File("/system/bin").listFiles();
                if (binFiles != null) {
                    for (File file : binFiles) {
                        // run-as is skipped only in /system/bin; the /system/xbin loop has no such
                        // exclusion.
                        if ("run-as".equals(file.getName())) {
                            continue;
                        }
                        boolean isSetuid;
                        try {
                            // 0x800 is the setuid bit of the mode word, so a mode of 0x9ED (setuid
                            // plus rwxr-xr-x) gives a non-zero result and counts as a hit.
                            isSetuid = (SuBinaryChecker.getFileMode(file.getAbsolutePath()) & 0x800) > 0;
                        } catch (Exception e) {
                            // A file whose mode cannot be read counts as not setuid, so one bad
                            // entry does not stop the scan.
                            isSetuid = false;
                        }
                        if (isSetuid) {
                            hasSuidFile = true;
                            break;
                        }
                    }
                }
                // /system/xbin is searched only when /system/bin had no setuid file; the first hit
                // in either directory ends the search.
                if (!hasSuidFile) {
                    File[] xbinFiles = new File("/system/xbin").listFiles();
                    if (xbinFiles != null) {
                        for (File file : xbinFiles) {
                            boolean isSetuid;
                            try {
                                isSetuid = (SuBinaryChecker.getFileMode(file.getAbsolutePath()) & 0x800) > 0;
                            } catch (Exception e) {
                                isSetuid = false;
                            }
                            if (isSetuid) {
                                hasSuidFile = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The process-rule pass below runs only when the setuid search found nothing.
        boolean hit = hasSuidFile;
        if (!hit) {
            List<ProcessReader.ProcessInfo> attackProcesses = new ArrayList<>();
            // list() returns null when /proc cannot be read, and then no processes are collected.
            String[] procs = new File("/proc").list();
            if (procs != null) {
                for (String p : procs) {
                    if (TextUtils.isEmpty(p)) {
                        continue;
                    }
                    try {
                        // Only numeric /proc entries are process ids; a name such as "self" is
                        // skipped, and a parse or read failure is caught per entry.
                        if (p.charAt(0) <= '9' && p.charAt(0) >= '0') {
                            ProcessReader.ProcessInfo processInfo = ProcessReader.readProcess(Integer.parseInt(p));
                            if (processInfo != null) {
                                attackProcesses.add(processInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!attackProcesses.isEmpty()) {
                // PackageRule and MapRule always run; ProcessRule is added only when
                // RomUtils.isMiui is true.
                List<ScanRule> rules = new ArrayList<>(3);
                rules.add(new PackageRule());
                rules.add(new MapRule());
                if (RomUtils.isMiui()) {
                    rules.add(new ProcessRule());
                }

                for (ProcessReader.ProcessInfo procInfo : attackProcesses) {
                    if (procInfo == null) {
                        continue;
                    }
                    // Each rule sees every collected process before any rule is asked for a hit,
                    // so each rule can build up its state across the whole list.
                    for (ScanRule rule : rules) {
                        rule.onProcess(procInfo);
                    }
                }

                // One hit from any rule is enough to mark root.
                for (ScanRule rule : rules) {
                    if (rule.isHit()) {
                        hit = true;
                        break;
                    }
                }
            }
        }

        // rootState is 0 when there is no hit, 1 when there is a hit and every residue test
        // passes, and 2 in any other hit case.
        int rootState;
        if (hit) {
            // 检测Root残留安装检测
            if (!ShellCheck.isShellAccessible()
                    && CommonUtils.isFileMissingOrBad("/system/bin/debuggerd")
                    && CommonUtils.isFileMissingOrBad("/system/bin/debuggerd64")
                    && CommonUtils.isFileMissingOrBad("/system/bin/ddexe")
                    && CommonUtils.isApplyPatchScript("/system/etc/install-recovery.sh")
                    && CommonUtils.isApplyPatchScript("/system/bin/install-recovery.sh")) {
                // Reached only if the shell is not accessible, all three binaries are missing or
                // bad, and both install-recovery.sh paths pass isApplyPatchScript; one failed test
                // gives 2.
                rootState = 1;
            } else {
                rootState = 2;
            }
        } else {
            rootState = 0;
            if (RomUtils.isMiui()) {
                boolean isMiuiRom;
                synchronized (SuBinaryChecker.miuiLock) {
                    // SuBinaryChecker.miuiState caches the ROM property lookup under miuiLock: -1
                    // means not yet known, 1 means either property is non-empty, and 0 means both
                    // are empty.
                    if (-1 == SuBinaryChecker.miuiState) {
                        try {
                            Class<?> clazz = Class.forName("android.os.SystemProperties");
                            Method getMethod = clazz.getDeclaredMethod("get", String.class);
                            if (!TextUtils.isEmpty((String) getMethod.invoke(null,
                                    "ro.miui.ui.version.name"))) {
                                SuBinaryChecker.miuiState = 1;
                            } else if (!TextUtils.isEmpty((String) getMethod.invoke(null,
                                    "ro.miui.ui.version.code"))) {
                                SuBinaryChecker.miuiState = 1;
                            } else {
                                SuBinaryChecker.miuiState = 0;
                            }
                        } catch (Exception e) {
                            // If reflection fails, miuiState stays -1, so isMiuiRom is false for
                            // this scan and the lookup is tried again on the next one.
                            e.printStackTrace();
                        }
                    }
                    isMiuiRom = 1 == SuBinaryChecker.miuiState;
                }
                // With no rule hit, a ROM flagged by the property lookup is still rated 2 if the
                // shell is accessible.
                if (isMiuiRom && ShellCheck.isShellAccessible()) {
                    rootState = 2;
                }
            }
        }

        // State 2 already means root; otherwise RootDetector gets a second chance, and any of its
        // four tests being true sets isRoot.
        boolean isRoot = rootState == 2;
        if (!isRoot) {
            RootDetector rootDetector = new RootDetector();
            try {
                isRoot = rootDetector.isRooted() || rootDetector.isInsecureBuild() || rootDetector.isTestBuild()
                        || RootDetector.isFileInSystemPaths("magisk");
            } catch (Exception e) {
                // An exception in RootDetector counts as not rooted.
                isRoot = false;
            }
        }

        // One SystemRoot item is added when either path found root; its third argument is 1 when
        // isRoot is true and 2 when only rootState 1 holds.
        if (isRoot || rootState == 1) {
            // Root并且提权了，上报提权
            SystemRiskItem systemRiskItem = new SystemRiskItem(
                    "SystemRoot",
                    2,
                    isRoot ? 1 : 2,
                    "",
                    "");
            scanResultList.add(new ScanResult2(3, systemRiskItem));
        }


        // 系统设备管理检测
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(
                "device_policy");
        // getActiveAdmins may return null when no administrators are active, and that case is
        // skipped.
        List<ComponentName> list = devicePolicyManager.getActiveAdmins();
        if (list != null && list.size() > 0) {
            for (ComponentName componentName : list) {
                String pkgname = componentName.getPackageName();
                if (TextUtils.isEmpty(pkgname)) {
                    continue;
                }
                // If the package lookup throws, isSystemApp stays false, so the administrator is
                // treated as a non-system app and reported.
                boolean isSystemApp = false;
                try {
                    isSystemApp = (ContextHolder.a.getPackageManager()
                                    .getPackageInfo(pkgname,
                                        PackageManager.GET_CONFIGURATIONS).applicationInfo.flags
                            & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // System apps are never reported as device administrators.
                if (isSystemApp) {
                    continue;
                }

                // The label falls back to the package name if the package cannot be found or its
                // label cannot be loaded.
                String pkgLabel = pkgname;
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkgname,
                            PackageManager.GET_ACTIVITIES).applicationInfo;
                    pkgLabel = applicationInfo.loadLabel(packageManager).toString();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                SystemRiskItem systemRiskItem = new SystemRiskItem(
                        "DeviceMgr",
                        3,
                        2,
                        pkgLabel,
                        "");
                scanResultList.add(new ScanResult2(3, systemRiskItem));
                // Only the first non-system administrator is reported; the loop stops after adding
                // it.
                break;
            }
        }

        // A missing setting reads as the default 0, so only a positive stored value adds a
        // DeveloperMode item.
        int enabledSetting = Settings.Secure.getInt(context.getContentResolver(),
                "development_settings_enabled", 0);
        if (enabledSetting > 0) {
            SystemRiskItem systemRiskItem = new SystemRiskItem(
                    "DeveloperMode",
                    7,
                    2,
                    "",
                    "");
            scanResultList.add(new ScanResult2(3, systemRiskItem));
        }
        // Same rule for adb_enabled: absent or 0 means off, and any positive value adds a
        // USBDebugMode item.
        int adb_enabled = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0);
        if (adb_enabled > 0) {
            SystemRiskItem systemRiskItem = new SystemRiskItem(
                    "USBDebugMode",
                    4,
                    2,
                    "",
                    "");
            scanResultList.add(new ScanResult2(3, systemRiskItem));
        }

        // 模拟器检测
        boolean isEmulator;
        Context appContext = this.context;
        AppHelper appHelper = new AppHelper(this);
        FeatureTester featureTester = FeatureTester.Holder.INSTANCE;
        // This null check comes after the AppHelper is built, and it throws instead of skipping
        // the emulator check.
        if (appContext == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        StringBuffer testLog = new StringBuffer("Test start");
        // runCheck returns a Pair of a Boolean and an Integer; true means an emulator, and false
        // carries a count of suspect traits.
        Pair firstResult = featureTester.runCheck(appHelper, testLog);
        if (!(Boolean) firstResult.first) {
            // A second runCheck is done only when the first one is false, and both counts are
            // added together before the hardware checks.
            int suspectCount = (Integer) firstResult.second;
            Pair secondResult = featureTester.runCheck(appHelper, testLog);
            if (!(Boolean) secondResult.first) {
                suspectCount += (Integer) secondResult.second;
                // Each missing camera flash, camera, or Bluetooth feature adds one to
                // suspectCount.
                boolean supportCameraFlash = appContext.getPackageManager()
                        .hasSystemFeature("android.hardware.camera.flash");
                if (!supportCameraFlash) {
                    suspectCount++;
                }
                boolean supportCamera = appContext.getPackageManager()
                        .hasSystemFeature("android.hardware.camera");
                if (!supportCamera) {
                    suspectCount++;
                }
                boolean supportBluetooth = appContext.getPackageManager()
                        .hasSystemFeature("android.hardware.bluetooth");
                if (!supportBluetooth) {
                    suspectCount++;
                }

                // 通过shell读取cgroup信息
                String cgroup = null;
                BufferedInputStream inputStream = null;
                BufferedOutputStream outputStream = null;
                Process process = null;
                try {
                    // Starts a separate sh process so /proc/self/cgroup is read from that shell
                    // rather than from this app process.
                    process = Runtime.getRuntime().exec("sh");
                    outputStream = new BufferedOutputStream(process.getOutputStream());
                    inputStream = new BufferedInputStream(process.getInputStream());
                    outputStream.write("cat /proc/self/cgroup".getBytes());
                    outputStream.write('\n');
                    outputStream.flush();
                    // Closing the shell's input after the command ends the shell, so waitFor
                    // returns and the output can then be read to the end.
                    outputStream.close();
                    process.waitFor();
                    cgroup = NetworkChecker.readStream(inputStream, -1);
                } catch (Exception e) {
                    cgroup = null;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                TaggedValue cgroupResult;
                // A failed read gives key 0 and counts as one more suspect trait; any string read,
                // even an empty one, gives key 2 and adds nothing.
                if (cgroup == null) {
                    cgroupResult = new TaggedValue(0, null);
                } else {
                    cgroupResult = new TaggedValue(2, cgroup);
                }
                if (cgroupResult.key == 0) {
                    suspectCount++;
                }
                testLog.append("\r\n").append("supportCamera = ").append(supportCamera).append("\r\n")
                        .append("supportCameraFlash = ").append(supportCameraFlash).append("\r\n")
                        .append("supportBluetooth = ").append(supportBluetooth).append("\r\n")
                        .append("cgroupResult = ").append((String) cgroupResult.value).append("\r\n")
                        .append("suspectCount = ").append(suspectCount);
                // For example, counts of 1 and 1 from runCheck, no flash and a failed cgroup read
                // give 4, which is more than 3, so the device is flagged.
                isEmulator = suspectCount > 3;
            } else {
                // A true result from the second runCheck also flags an emulator without the
                // hardware checks.
                isEmulator = true;
            }
        } else {
            isEmulator = true;
        }
        if (isEmulator) {
            SystemRiskItem systemRiskItem = new SystemRiskItem(
                    "Emulator",
                    6,
                    3,
                    "",
                    "");
            scanResultList.add(new ScanResult2(3, systemRiskItem));
        }

        // 攻击框架检测
        // 模拟xp的异常有异常栈信息，使用异常的栈信息去检测对应的类名
        StackTraceElement[] stackTraceElements = new Exception("xposed").getStackTrace();
        // The trace of a freshly created exception lists the current call stack, so a frame whose
        // class name contains the package prefix means that code is in this call path.
        boolean isXposedExists = false;
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (stackTraceElement.getClassName().contains("de.robv.android.xposed")) {
                isXposedExists = true;
                break;
            }
        }

        // 检测是否安装了Xposed框架
        if (!isXposedExists) {
            // Falls back to the config-map lookup in isAppInstalled when no stack frame matched.
            isXposedExists = isAppInstalled("de.robv.android.xposed.installer");
        }
        // The three framework checks form an else-chain: at most one AttackFrame item is added,
        // and the first one found wins.
        if (isXposedExists) {
            SystemRiskItem systemRiskItem = new SystemRiskItem(
                    "AttackFrame",
                    8,
                    3,
                    "xposed",
                    "de.robv.android.xposed.installer");
            scanResultList.add(new ScanResult2(3, systemRiskItem));
        } else {
            // 检测Substrate框架
            boolean isSubstrateExists = false;
            try {
                Set<String> libraries = new HashSet<>();
                // Reads this process's memory map and collects each mapped path that ends in .so
                // or .jar.
                String mapsFilename = "/proc/" + android.os.Process.myPid() + "/maps";
                BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.endsWith(".so") || line.endsWith(".jar")) {
                        // The path is the text after the last space, so a map line gives its final
                        // field.
                        int n = line.lastIndexOf(" ");
                        libraries.add(line.substring(n + 1));
                    }
                }
                reader.close();
                for (String library : libraries) {
                    if (library.contains("com.saurik.substrate")) {
                        isSubstrateExists = true;
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (!isSubstrateExists) {
                // Falls back to the config-map lookup when no mapped library path matched.
                isSubstrateExists = isAppInstalled("com.saurik.substrate");
            }

            if (isSubstrateExists) {
                SystemRiskItem systemRiskItem = new SystemRiskItem(
                        "AttackFrame",
                        8,
                        3,
                        "substrate",
                        "com.saurik.substrate");
                scanResultList.add(new ScanResult2(3, systemRiskItem));
            } else {
                // 检测是否安装了Magisk
                boolean isMagiskExists = RootDetector.isFileInSystemPaths("magisk")
                        || isAppInstalled("com.topjohnwu.magisk");
                // Checked only when neither earlier framework was found; either a file in the
                // system paths or a config-map entry is enough.
                if (isMagiskExists) {
                    SystemRiskItem systemRiskItem = new SystemRiskItem(
                            "AttackFrame",
                            8,
                            3,
                            "magisk",
                            "com.topjohnwu.magisk");
                    scanResultList.add(new ScanResult2(3, systemRiskItem));
                }
            }
        }
        // Adds CVE items and sends the whole list; nothing found above is reported until this
        // call.
        scanVulnerabilities(scanResultList);
    }

    /**
     * Returns true only when the map from ConfigLoader.loadConfigs is non-empty and has
     * packageName as a key; no package manager lookup is made here.
     */
    public final boolean isAppInstalled(String packageName) {
        boolean result = false;
        Map<String, ConfigLoader.ConfigEntry> configs = ConfigLoader.loadConfigs(ContextHolder.b);
        if (!app.netutil.CommonUtils.isEmpty(configs)) {
            if (configs.containsKey(packageName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Makes sure the CVE data file is present, adds matching CVE items to result, and posts the
     * final scan message with the highest positive level in result.
     */
    public final void scanVulnerabilities(ArrayList<ScanResult2<SystemRiskItem>> result) {
        // Double-checked lazy creation of the shared CveCatalog, so concurrent scans build at most
        // one instance.
        if (CveCatalog.instance == null) {
            synchronized (CveCatalog.class) {
                if (CveCatalog.instance == null) {
                    CveCatalog.instance = new CveCatalog();
                }
            }
        }

        CveCatalog catalog = CveCatalog.instance;
        Objects.requireNonNull(catalog);
        ArrayList<SystemRiskItem> resultList = new ArrayList<>();
        Context context = ContextHolder.b;
        String cveFileName;
        // 获取cve数据
        synchronized (ConfigFileStore.class) {
            // The copy and version check run while holding the ConfigFileStore class lock, so two
            // scans cannot write the stored 340.dat file at once.
            String saveConfigPath = ConfigFileStore.getConfigDir(context) +
                    File.separator + "340.dat";
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File f = new File(saveConfigPath);
                // A missing stored file is always copied from the asset; an existing one is
                // replaced only under the version test below.
                boolean needCopy = true;
                if (f.exists()) {
                    ConfigFileHeader assetsHeader = null;
                    InputStream headerStream = null;
                    try {
                        headerStream = context.getResources().getAssets().open("" + 340 + ".dat",
                                AssetManager.ACCESS_RANDOM);
                        assetsHeader = new ConfigFileHeader();

                        // The asset header is read as 4 version bytes, 4 timestamp bytes, then 16
                        // bytes stored in md5Bin, and the bytes are turned into ints with
                        // FileUtils.bytesToInt.
                        byte[] version = new byte[4];
                        byte[] timestamp = new byte[4];
                        byte[] signBin = new byte[16];

                        headerStream.read(version, 0, version.length);
                        assetsHeader.version = FileUtils.bytesToInt(version);
                        headerStream.read(timestamp, 0, timestamp.length);
                        assetsHeader.timestamp = FileUtils.bytesToInt(timestamp);
                        headerStream.read(signBin, 0, signBin.length);
                        assetsHeader.md5Bin = signBin;
                    } catch (FileNotFoundException e) {
                        // 保留已读取的头部信息
                    } catch (Exception e) {
                        // Any other failure while reading the header drops it, and then the stored
                        // file is kept as it is.
                        assetsHeader = null;
                    } finally {
                        if (headerStream != null) {
                            try {
                                headerStream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // From here the stored file is replaced only when both headers are known and
                    // the stored version is strictly lower, for example stored 3 and asset 4.
                    needCopy = false;
                    if (assetsHeader != null) {
                        ConfigFileStore.ConfigFile oldFile = ConfigFileStore
                                .readConfigFile(context, "340.dat", true);
                        ConfigFileHeader oldHeader = null;
                        if (oldFile != null) {
                            oldHeader = oldFile.header;
                        }
                        if (oldHeader != null && oldHeader.version < assetsHeader.version) {
                            needCopy = true;
                        }
                    }
                }
                // Copies the asset in 8192-byte chunks until read returns 0 or less.
                if (needCopy) {
                    is = context.getResources().getAssets().open("" + 340 + ".dat",
                            AssetManager.ACCESS_RANDOM);
                    fos = new FileOutputStream(f);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // force(true) writes the file data and metadata to the device before the
                    // stream is closed.
                    FileChannel channel = fos.getChannel();
                    channel.force(true);
                    fos.flush();
                }
                // When no copy is needed, the existing stored file is read as it is.
                cveFileName = saveConfigPath;
            } catch (Throwable t) {
                // On any failure the later read gets an empty name, no data comes back, and no CVE
                // items are added. A copy cut short is deleted, so the next run copies it again.
                cveFileName = "";
                if (fos != null) new File(saveConfigPath).delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // If readConfigFile returns null or no data, no CVE items are added, but the final report
        // below is still sent.
        ConfigFileStore.ConfigFile file = ConfigFileStore
                .readConfigFile(context, cveFileName, false);
        byte[] bytes = null;
        if (file != null) {
            bytes = file.data;
        }
        if (bytes != null) {
            try {
                String cveJson = new String(bytes);
                JSONObject jsonObjectCve = new JSONObject(cveJson);
                // Expects an object with a "cevlist" array whose elements each hold a "cevInfo"
                // object; if an element breaks this shape, the outer catch stops the loop and
                // keeps any items already added.
                JSONArray root = jsonObjectCve.getJSONArray("cevlist");
                CveCatalog.CveInfo info =
                        catalog.getLatestCveInfo();
                if (info != null) {
                    // level tracks the lowest CVE level accepted so far, starting above any
                    // expected value so the first matching entry is always taken.
                    int level = 999;
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject cveInfo =
                                root.getJSONObject(i).optJSONObject("cevInfo");
                        // getString throws if linuxVer or lang is missing, and that also ends the
                        // whole loop through the outer catch.
                        String linuxVer = cveInfo.getString("linuxVer");
                        String lang = cveInfo.getString("lang");
                        boolean isAvailableCve = false;
                        if (!TextUtils.isEmpty(linuxVer)) {
                            SimpleDateFormat simpleDateFormat =
                                    new SimpleDateFormat("yyyyMM");
                            Date verDate = null;
                            try {
                                // linuxVer is parsed as a six-digit year-month string; text that
                                // cannot be parsed leaves the entry marked as old.
                                verDate = simpleDateFormat.parse(linuxVer);
                            } catch (ParseException e) {
                                verDate = null;
                            }
                            if (verDate != null) {
                                // An entry is kept only if the catalog's publishDate is strictly
                                // before the parsed month.
                                if (info.publishDate.before(verDate)) {
                                    isAvailableCve = true;
                                }
                            }
                        }
                        if (!isAvailableCve) {
                            LogWrapper.warn("MTDConst_CveManager", "旧漏洞，忽略：" + linuxVer);
                            continue;
                        }
                        String currentLang;
                        // Locale.equals needs an exact match, so zh_CN gives "zh", zh_TW or zh_HK
                        // gives "zn", and any other locale, including plain zh, gives "en".
                        Locale locale = Locale.getDefault();
                        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                            currentLang = "zh";
                        } else if (locale.equals(Locale.TRADITIONAL_CHINESE) ||
                                locale.equals(new Locale("zh", "HK"))) {
                            currentLang = "zn";
                        } else {
                            currentLang = "en";
                        }
                        // Entries written for another language are skipped, so only one language's
                        // entries can be reported.
                        if (!TextUtils.equals(lang, currentLang)) {
                            LogWrapper.warn("MTDConst_CveManager", "不是当前语系，忽略：" + lang);
                            continue;
                        }
                        int cveLevel = cveInfo.optInt("level");
                        String cveNo = cveInfo.optString("no");
                        // An entry is added only if its level is strictly lower than every level
                        // added before it; for levels 3, 2, 5 in that order, items for 3 and 2 are
                        // added and 5 is skipped.
                        if (cveLevel < level) {
                            SystemRiskItem systemRiskItem = new SystemRiskItem(
                                    "SystemVul",
                                    1,
                                    cveLevel,
                                    cveNo,
                                    linuxVer);
                            // Inserting at the front puts the lowest accepted level first, so the
                            // 3, 2 example ends as [2, 3].
                            resultList.add(0, systemRiskItem);
                            level = cveLevel;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is logged, and items already in resultList still reach the
                // report.
                LogWrapper.warn("MTDConst_CveManager",
                        "onInfoGot exception: " + e.getMessage());
            }
        }
        // 回调
        LogWrapper.info(tag, "IGetCveInfoListCallback scanVulnerability: " + resultList);
        // CVE items are appended after the items doScan added.
        for (SystemRiskItem itemInfo : resultList) {
            if (itemInfo == null) {
                continue;
            }
            result.add(new ScanResult2(3, itemInfo));
        }
        // 统一上报结果
        int scanType = 3;
        // riskLevel stays 0 if no result has a positive level.
        int riskLevel = 0;
        for (ScanResult2<SystemRiskItem> itemInfo : result) {
            if (itemInfo == null) {
                continue;
            }
            // Takes the largest positive getLevel over all results, so levels 2, 3 and 1 report 3.
            if (itemInfo.riskDetail != null && itemInfo.riskDetail.getLevel() > 0
                    && itemInfo.riskDetail.getLevel() > riskLevel) {
                riskLevel = itemInfo.riskDetail.getLevel();
            }
        }
        // Posts one message with what 2 to the base class handler, carrying scan type 3, a 0, the
        // highest level, and the full result list.
        handler.obtainMessage(2,
                new ScanResult(scanType, 0, riskLevel, result)
        ).sendToTarget();
    }
}
