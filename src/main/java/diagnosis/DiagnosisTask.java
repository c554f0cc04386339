/*
 * Runnable whose behaviour depends on kind, and first and second are cast differently in each
 * branch. Kind 0 detaches a controller from a view model's detail observable. Kind 1 stores a
 * proxied report in the report database, sends it, then deletes the row or marks it failed. Any
 * other kind brings an NgnService listener up to date and then registers it. Callers must pass
 * objects that match the kind, or the casts throw ClassCastException.
 */
package diagnosis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.network.HttpProxy;
import app.network.ProxyRequest;
import app.ngn.NgnService;
import app.ngn.NgnTicketManager;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.ioa.main.report.db.ReportDataBase;

import report.store.ReportDaoImpl;
import report.store.ReportEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/*
 *	任务合集
 */
public final class DiagnosisTask implements Runnable {

    public final int kind;

    public final Object first;
    public final Object second;

    public DiagnosisTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0: {

                DiagnosisController controller = (DiagnosisController) first;
                DiagnosticViewModel model = (DiagnosticViewModel) second;
                // This is the removal counterpart of ObserveTask, which registers the controller
                // with observeForever.
                model.getDiaDetail().removeObserver(controller);
                break;
            }
            case 1: {

                Context applicationContext = ((Context) first).getApplicationContext();
                ProxyRequest request = (ProxyRequest) second;

                String logStr = request.tag;
                List<String> cid = request.urls;
                // Headers are folded into a JSON string by extracted; a null or empty header map
                // gives an empty string.
                String uuid = request.extraHeaders != null && request.extraHeaders.size() > 0 ? extracted(request) : "";
                String content = request.jsonBody;

                ReportEntity entity = new ReportEntity(
                        logStr,
                        cid,
                        uuid,
                        content
                );

                // The row is written before sending so the report stays stored if the send fails.
                // The returned id is copied into the entity so the later delete or update targets
                // this exact row.
                long currentId = ((ReportDaoImpl) ReportDataBase.getInstance(applicationContext).reportDao()).insert(entity);
                if(currentId != entity.rowId){
                    entity.rowId = currentId;
                }

                // Any Throwable from sending, deleting or updating is swallowed, leaving the row
                // as first inserted.
                try {
                    // A true result deletes the stored row; false keeps the row with status 1.
                    boolean sendResult = HttpProxy.Holder.instance.postJsonSync(request);

                    if(sendResult) {
                        entity.status = 0;
                        ((ReportDaoImpl) ReportDataBase.getInstance(applicationContext).reportDao()).delete(entity);
                    } else {
                        // The status change is written inside a transaction that is marked
                        // successful only if handle returns normally; endTransaction runs in every
                        // case.
                        entity.status = 1;
                        ReportDaoImpl dao = (ReportDaoImpl) ReportDataBase.getInstance(applicationContext).reportDao();
                        dao.__db.assertNotSuspendingTransaction();
                        dao.__db.beginTransaction();
                        try {
                            dao.__updateAdapterOfReportEntity.handle(entity);
                            dao.__db.setTransactionSuccessful();
                        } finally {
                            dao.__db.endTransaction();
                        }
                    }
                } catch (Throwable ignore) {

                    // do nothing
                }

                break;
            }
            // Order matters here. The listener first gets the current card state, then the last
            // ticket result held by the dispatcher, and only then joins the listener list for
            // later events.
            default:{

                ((NgnService.NgnEventListener) second).onConnectStateChanged(((NgnService) first).cardState);
                NgnService.NgnEventListener listener = (NgnService.NgnEventListener) second;
                Bundle bundle = NgnTicketManager.SharedHolder.instance.resultDispatcher.value;

                // Missing keys fall back to a null url, code 0 and a null message.
                String ticket = bundle.getString("url", null);
                int code = bundle.getInt("ret_code", 0);
                String msg = bundle.getString("ret_msg", null);

                listener.onNgnEvent(ticket, code, msg);
                ((NgnService) first).listeners.add((NgnService.NgnEventListener) second);
                break;
            }
        }

    }

    /**
     * Builds a JSON object from the request headers, keeping only entries whose key and value are
     * both non-empty; for example {"a":"1","b":""} yields {"a":"1"}. An empty map returns "", and
     * an exception part-way returns the entries added so far.
     */
    private static String extracted(ProxyRequest request) {

        Map<String, String> headers = request.extraHeaders;
        Set<String> keys = headers.keySet();
        if (!keys.isEmpty()) {
            JSONObject obj = new JSONObject();

            try {
                Iterator<String> iterator = keys.iterator();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    String val;
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val = headers.get(key))) {
                        obj.put(key, val);
                    }
                }
            } catch (Throwable ignored) {

            }

            return obj.toString();
        } else {
            return "";
        }
    }
}
