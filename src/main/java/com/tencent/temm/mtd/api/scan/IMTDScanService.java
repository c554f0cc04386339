/*
 * Declares the calls that drive scanning. These include one-off and background scans from
 * ScanConfig lists, an enable switch with its query, and stop calls. Others register package and
 * Wi-Fi receivers and add or remove scan callbacks and auto-scan listeners.
 */
package com.tencent.temm.mtd.api.scan;

import java.util.List;

import callback.AutoScanListener;
import callback.ScanCallback;
import scanmodel.ScanConfig;

/**
 * The MTD scan service: runs app, network, system and black-list scans, keeps the last group of
 * each type, and tells its callbacks of results, package changes and Wi-Fi changes.
 */
public interface IMTDScanService {
    void scanInBackground();

    /**
     * A callback stays registered until removeCallback is called with the same object.
     */
    void addCallback(ScanCallback callback);

    void removeCallback(ScanCallback callback);

    void registerWifiListener();

    void registerPackageReceiver();

    void stopPackageMonitor();

    /** The servers of the app scan's private cloud check (the console's internal servers). */
    void setPackageNames(List<String> packageNames, boolean innerNetwork);

    List<String> getPackageNames();

    void scanWithConfigs(List<ScanConfig> configs, ScanCallback callback);

    void scanWithCacheAndNotify(List<ScanConfig> configs, ScanCallback callback);

    void setScanEnabled(boolean enabled);

    boolean isScanEnabled();

    void addAutoScanListener(AutoScanListener listener);

    void removeAutoScanListener(AutoScanListener listener);

    void stopScan();
}
