/*
 * Process-wide singleton that owns the app, network and system scanners, plus one request queue
 * and one running flag for each, and a handler thread on which ScanHandler processes begin and
 * finish messages. Callers post a begin message with their request. The handler starts a scanner
 * task on the shared thread pool, and that scanner's shared callback posts the matching finish
 * message back to the same handler.
 */
package mtd.scan;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.risk2.CloudScanner;
import app.risk2.NorvaVikScanner;
import app.risk2.Scanner;
import app.risk2.ScanCallback;
import app.risk2.SystemRiskScanner;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

/**
 * 扫描管理器：在独立的处理线程中登记扫描请求并分发扫描结果.
 */

public class ScanManager {

    /**
     * Begin codes carry a requester as obj; finish codes carry the scanner's result and, in the
     * shown code, are posted by the three shared callbacks.
     */
    public static final int MSG_APP_SCAN_BEGIN = 1;
    public static final int MSG_NET_SCAN_BEGIN = 2;
    public static final int MSG_SYSTEM_SCAN_BEGIN = 3;

    public static final int MSG_APP_SCAN_FINISH = 4;
    public static final int MSG_NET_SCAN_FINISH = 5;
    public static final int MSG_SYSTEM_SCAN_FINISH = 6;

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * manager.
     */
    public static volatile ScanManager instance;

    public Context context;

    public ArrayList<ScanCallback> appScanQueue;
    public ArrayList<ScanCallback> netScanQueue;
    public ArrayList<ScanCallback> systemScanQueue;
    public ArrayList<ScanCallback> scanQueue;

    public Scanner systemScanner;
    public Scanner netScanner;
    public Scanner appScanner;

    public IThreadPool threadPool;
    public Handler handler;

    public boolean appScanning;
    public boolean netScanning;
    public boolean systemScanning;

    public ScanCallback appCallback;
    public ScanCallback netCallback;
    public ScanCallback systemCallback;

    /**
     * Only the first call's context is used; later calls return the existing manager whatever
     * context they pass.
     */
    public static ScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager(context);
                }
            }
        }
        return instance;
    }

    public ScanManager(Context context) {
        this.context = context;
        appScanner = new CloudScanner(this.context);
        netScanner = new NorvaVikScanner();
        systemScanner = new SystemRiskScanner(this.context);

        appScanQueue = new ArrayList<ScanCallback>(3);
        netScanQueue = new ArrayList<ScanCallback>(3);
        systemScanQueue = new ArrayList<ScanCallback>(3);

        scanQueue = new ArrayList<ScanCallback>(3);

        threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);
        // The thread is started before getLooper, which returns null for a thread that is not yet
        // alive.
        HandlerThread handlerThread = threadPool.newHandlerThread("MTDConst_ScanManager_ht", 0);
        handlerThread.start();
        handler = new ScanHandler(this, handlerThread.getLooper());

        // One callback per scanner is shared by every scan of that kind, and each reports through
        // the handler.
        appCallback = new AppScanCallback(this);
        netCallback = new NetScanCallback(this);
        systemCallback = new SystemScanCallback(this);
    }
}
