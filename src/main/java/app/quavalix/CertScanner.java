/*
 * A WiFi scan task that checks whether the certificates served for known URLs match expected SHA-1
 * hashes. scan fills CertCache with URL-to-hash pairs, first from a backtick-separated task
 * argument and then from the CertsCache shared preferences. It then fetches each URL's chain in
 * parallel with CertFetchTask on a three-thread pool, waits briefly for each, and compares the
 * digests with the expected hash. finishScan stamps ssid with the scan type and elapsed time
 * before the base class finishes. onPrepare shuts down any running pool.
 */
package app.quavalix;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.main.AppHelper;
import app.params.ArgReader;
import androidx.core.content.ContextCompat;
import com.tencent.tmf.android.application.ContextHolder;
import net.alletec.NetworkChecker;
import serviceregistry.ServiceRegistry;
import wifi.scan.TaskProvider;
import wifi.scan2.WifiScanTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class CertScanner extends WifiScanTask {

  /**
   * Created fresh on each scan; onPrepare shuts it down.
   */
  public ExecutorService executor;
  /**
   * Start of the current scan, used by finishScan for the elapsed time; separate from the
   * inherited startTime set in the constructor.
   */
  public long startTime2;

  public CertScanner(int scanType) {
    super(scanType, "SSLStripAttack", "WiFiSignatureScanner");
    startTime = 9000L;
  }

  @Override
  public boolean scan() {
    startTime2 = System.currentTimeMillis();
    // Without fine-location permission, or when NetworkChecker returns non-zero, the scan ends at
    // once without fetching anything.
    if (ContextCompat.checkSelfPermission(ContextHolder.appContext, "android.permission.ACCESS_FINE_LOCATION") != 0) {
      finishScan();
      return true;
    }
    boolean networkUnavailable = new NetworkChecker().checkNetwork(this.logTag) != 0;

    if (networkUnavailable) {
      finishScan();
      return true;
    }

    this.executor = Executors.newFixedThreadPool(3);
    if (!this.executor.isShutdown()) {
      loadCache:
      {
        // Loading runs only while the map is empty, so entries stay for the life of the process
        // and later scans reuse them; leaving loadCache early goes straight to fetching with
        // whatever the map holds.
        if (CertCache.cache.size() <= 0) {
          TaskProvider taskMgr = ServiceRegistry.impl;
          ArgReader wifiInfo;
          // Without a registered provider, an ArgReader is built directly for the same id.
          if (taskMgr != null) {
            wifiInfo = taskMgr.getTask(2147);
          } else {
            wifiInfo = new ArgReader(2147, null);
          }

          if (wifiInfo != null) {
            ArrayList<String> params = wifiInfo.values;
            if (params != null && params.size() >= 2) {
              String temp = wifiInfo.getString(1);
              if (temp == null) {
                temp = "";
              }
              if (TextUtils.isEmpty(temp)) {
                break loadCache;
              }
              // Entries come as triples: url`sha1`time
              String[] tempArr = temp.split("`");
              if (tempArr == null || tempArr.length < 3 || tempArr.length % 3 != 0) {
                break loadCache;
              }
              for (int i = 0; i < tempArr.length; i++) {
                String u = tempArr[i];
                // A URL slot that does not start with http stops parsing, but entries already put
                // stay in the map.
                if (TextUtils.isEmpty(u) || !u.startsWith("http")) {
                  break loadCache;
                }
                i++;
                String s = tempArr[i];
                i++;
                String t = tempArr[i];
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                  simpleDateFormat.parse(t).getTime();
                } catch (Throwable th) {
                }
                CachedCert cacheCert = new CachedCert();
                cacheCert.certHash = s;
                CertCache.cache.put(u, cacheCert);
              }
            }
          }
          // Preferences only refine URLs already loaded from the task: a stored value
          // "number`hash" replaces that URL's expected hash.
          if (CertCache.cache.size() > 0) {
            SharedPreferences sharedPreferences =
                AppHelper.getAppContext().getSharedPreferences("CertsCache", 0);
            Map<String, ?> mapX = sharedPreferences.getAll();
            if (mapX != null && mapX.size() > 0) {
              Set<String> keySetX = CertCache.cache != null ? CertCache.cache.keySet() : null;
              if (keySetX != null && keySetX.size() > 0) {
                for (String key : keySetX) {
                  if (TextUtils.isEmpty(key)) {
                    continue;
                  }
                  String value = sharedPreferences.getString(key, "");
                  if (TextUtils.isEmpty(value)) {
                    continue;
                  }
                  String[] split = value.split("`");
                  if (split != null && split.length >= 2) {
                    try {
                      // The first part must parse as a long; if not, that preference is removed
                      // and the loop stops, leaving the remaining URLs with their task hashes. put
                      // only replaces values of existing keys, so iterating keySet is not
                      // disturbed.
                      Long.parseLong(split[0]);
                      String str = split[1];
                      CachedCert cacheCert = new CachedCert();
                      cacheCert.certHash = str;
                      CertCache.cache.put(key, cacheCert);
                    } catch (Throwable th) {
                      sharedPreferences.edit().remove(key).apply();
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }

      Set<String> keySet = CertCache.cache != null ? CertCache.cache.keySet() : null;
      if (keySet != null && keySet.size() > 0) {
        // Maps each future back to its task, so a fetch that runs too long can be cancelled and
        // its connection closed.
        Map<Future, CertFetchTask> futureTasks = new HashMap<>();
        for (String certUrl : keySet) {
          if (TextUtils.isEmpty(certUrl)) {
            continue;
          }

          CertFetchTask task = new CertFetchTask(certUrl);

          try {
            // A URL whose task cannot be submitted is skipped.
            Future<?> future = executor.submit(task);
            futureTasks.put(future, task);
          } catch (Throwable ignored) {

          }
        }

        List<CertInfo> results = new ArrayList<>();
        // Futures are waited on one after another, and each unfinished one gets up to 700 ms, so
        // the wait grows with the number of slow URLs; e.g. three stalled fetches cost about 2.1
        // s.
        for (Future<?> future : futureTasks.keySet()) {
          if (future == null) {
            continue;
          }
          try {
            CertFetchTask task = futureTasks.get(future);

            CertInfo certInfo = null;

            if (future.isDone()) {
              certInfo = (CertInfo) future.get();
            } else {
              if (!future.isCancelled()) {
                try {
                  certInfo = (CertInfo) future.get(700, TimeUnit.MILLISECONDS);
                } catch (Throwable th) {
                  th.printStackTrace();
                }
                try {
                  // Whether or not the wait succeeded, the future is cancelled, the task is
                  // flagged, and any connection it opened is disconnected.
                  future.cancel(true);
                } catch (Throwable th3) {
                }

                if (task != null) {
                  task.cancelled = true;

                  try {
                    HttpsURLConnection connection = task.connection;
                    if (connection != null) {
                      connection.disconnect();
                    }
                  } catch (Throwable th) {
                    th.printStackTrace();
                  }
                }
              }
            }

            if (certInfo != null) {
              results.add(certInfo);
            }
          } catch (Throwable th) {
          }
        }

        CertInfo needReport = null;
        if (results.size() > 0) {
          // Results are checked in collection order. A chain containing the expected hash is
          // passed over; the first chain lacking it becomes needReport, and the loop also stops at
          // a result with no cached entry. E.g. expected h1 with served [h9, h1] passes, while
          // served [h9] is reported.
          for (CertInfo certInfo : results) {
            if (certInfo == null) {
              continue;
            }
            CachedCert cachedCert = CertCache.cache.get(certInfo.url);
            List<String> validHashList = certInfo.certSha1List;
            boolean isPass = false;
            if (cachedCert != null && validHashList != null && validHashList.size() > 0) {
              for (String hash : validHashList) {
                if (!TextUtils.isEmpty(hash)) {
                  if (TextUtils.equals(cachedCert.certHash, hash)) {
                    isPass = true;
                  }
                }
              }
              if (isPass) {
                continue;
              }
              needReport = certInfo;
            }
            break;
          }
        }

        if (needReport == null
            || TextUtils.isEmpty(needReport.url)
            || (needReport.certBase64List == null || needReport.certBase64List.isEmpty())) {
          finishScan();
        } else {
          finishScan();
        }
      } else {
        finishScan();
      }
    }

    return true;
  }

  @Override
  public void onPrepare() {
    // Stops the pool of a previous scan; shutdownNow interrupts fetches still running.
    try {
      if (this.executor != null) {
        if (!this.executor.isShutdown()) {
          executor.shutdownNow();
        }
      }
    } catch (Throwable ignored) {}
  }

  @Override
  public void finishScan() {
    // E.g. scan type 3 finishing 1250 ms after scan started gives "3 # 1250".
    ssid = scanType + " # " + (System.currentTimeMillis() - startTime2);
    super.finishScan();
  }
}
