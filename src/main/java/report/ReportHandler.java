/*
 * Sends stored reports from the database through two messages on the report looper. Message 1
 * sends each stored report that carries its own urls as its own request, with headers parsed from
 * its stored JSON. Message 2 packs up to ten url-less reports into one batch posted to the data
 * report urls, and reschedules itself while more remain. Both passes delete entities with status 0
 * unsent. Sent ones are deleted only when postJsonSync returns true, so failed reports stay for a
 * later pass.
 */
package report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ioa.main.report.db.ReportDataBase;
import com.tencent.tmf.android.application.ContextHolder;

import vpn.helpers.VpnUtils;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network.ProxyRequest;
import app.log.LogWrapper;
import report.store.ReportDaoImpl;
import report.store.ReportEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportHandler extends Handler {
    /**
     * The sender argument is not kept; only the looper is used, so every message runs on that
     * looper's thread.
     */
    public ReportHandler(ReportSender reportSender, Looper looper) {
        super(looper);
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (message.what == 1) {
            // sends every stored report that has its own urls, one by one
            removeMessages(1);
            Context context = ContextHolder.appContext;
            ArrayList<ReportEntity> all = (ArrayList) ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).getAll();
            if (all.size() > 0) {
                for (ReportEntity reportEntity : all) {
                    if (reportEntity == null) {
                        continue;
                    } else if (reportEntity.status == 0) {
                        ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).delete(reportEntity);
                    } else if (reportEntity.getUrls() != null && reportEntity.getUrls().size() > 0) {
                        ProxyRequest proxyRequest = new ProxyRequest();
                        proxyRequest.urls = reportEntity.getUrls();
                        proxyRequest.tag = reportEntity.businessId;
                        proxyRequest.jsonBody = reportEntity.reportJson;
                        HashMap hashMap = null;
                        // An empty headerJson leaves hashMap null for addHeaders. Otherwise pairs
                        // with an empty key or value are left out, and a JSON error keeps whatever
                        // pairs were parsed before it. The report is still sent in every case.
                        if (!TextUtils.isEmpty(reportEntity.headerJson)) {
                            hashMap = new HashMap();
                            try {
                                JSONObject headerObject = new JSONObject(reportEntity.headerJson);
                                Iterator<String> keys = headerObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = headerObject.getString(key);
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        hashMap.put(key, value);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        proxyRequest.addHeaders(hashMap);
                        try {
                            // Only a true result deletes the entity; false or a thrown error keeps
                            // it for the next connect.
                            if (HttpProxy.Holder.instance.postJsonSync(proxyRequest)) {
                                ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).delete(reportEntity);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } else if (message.what == 2) {
            // sends up to 10 reports without own urls in one batch
            removeMessages(2);
            Context context = ContextHolder.appContext;
            ArrayList<ReportEntity> all = (ArrayList) ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).getAll();
            if (all.size() > 0) {
                ArrayList batch = new ArrayList();
                // visited counts every entity seen, nulls and deletions included, so hasMore is
                // true only when the loop broke early at ten. For example, 30 entities with the
                // tenth batchable one at position 12 give visited 12 and hasMore true.
                int visited = 0;
                for (ReportEntity reportEntity : all) {
                    visited++;
                    if (reportEntity != null) {
                        if (reportEntity.status == 0) {
                            ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).delete(reportEntity);
                        } else if (reportEntity.getUrls() == null || reportEntity.getUrls().size() <= 0) {
                            batch.add(reportEntity);
                            if (batch.size() >= 10) {
                                break;
                            }
                        }
                    }
                }
                boolean hasMore = visited < all.size();
                all.clear();
                // With nothing to batch, the pass ends without rescheduling.
                if (batch.size() <= 0) {
                    return;
                }
                JSONArray array = new JSONArray();
                Iterator iterator = batch.iterator();
                while (iterator.hasNext()) {
                    ReportEntity entity = (ReportEntity) iterator.next();
                    try {
                        JSONObject item = new JSONObject();
                        // A businessId that is not an integer makes valueOf throw; that item is
                        // logged and left out of the array.
                        item.put("cmd", Integer.valueOf(entity.businessId));
                        item.put("data", entity.reportJson);
                        if (entity.timestamp > 0) {
                            item.put("timestamp", "" + entity.timestamp);
                            item.put("time", CommonUtils.formatDate(entity.timestamp, "yyyy.MM.dd HH:mm:ss SSS"));
                        }
                        array.put(item);
                    } catch (Exception e) {
                        LogWrapper.error("ReportProxy_NetworkService", VpnUtils.newBuilderWith("批量上报 异常: ").append(Log.getStackTraceString(e)).toString());
                    }
                }
                try {
                    JSONObject body = new JSONObject();
                    body.put("cmds", array);
                    List dataReportUrls = CommonUtils.getDataReportUrls();
                    ProxyRequest proxyRequest = new ProxyRequest();
                    // Batches go out under command 7999 to the common data report urls, not to any
                    // entity's own urls.
                    proxyRequest.tag = String.valueOf(7999);
                    proxyRequest.urls = dataReportUrls;
                    proxyRequest.jsonBody = body.toString();
                    proxyRequest.addHeaders(HttpProxy.Holder.instance.buildHeaders(CommonUtils.addCmdOffset(7999), "patchReport"));
                    if (HttpProxy.Holder.instance.postJsonSync(proxyRequest)) {
                        Iterator sentIterator = batch.iterator();
                        while (sentIterator.hasNext()) {
                            ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).delete((ReportEntity) sentIterator.next());
                        }
                        // On success the next batch follows after 1 second; on failure it waits
                        // 300000 ms, which is five minutes. When no entities remain, no new
                        // message is queued either way.
                        if (hasMore) {
                            ReportSender.ReportHolder.instance.handler.sendEmptyMessageDelayed(2, 1000);
                        }
                    } else if (hasMore) {
                        ReportSender.ReportHolder.instance.handler.sendEmptyMessageDelayed(2, 300000);
                    }
                } catch (Exception e) {
                    LogWrapper.error("ReportProxy_NetworkService", VpnUtils.newBuilderWith("批量上报 异常: ").append(Log.getStackTraceString(e)).toString());
                }
                batch.clear();
            }
        }
    }
}
