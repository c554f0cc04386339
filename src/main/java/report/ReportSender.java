/*
 * Owns the report Handler, built on the looper of the IThreadPool service, and offers two ways to
 * queue a report. sendReport builds a request with report headers and posts a DiagnosisTask
 * carrying it. enqueueReport posts a ReportTask that stores an entity. The shared instance lives
 * in ReportHolder.
 */
package report;

import android.content.Context;
import android.os.Handler;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.network.HttpProxy;
import app.network.ProxyRequest;
import diagnosis.DiagnosisTask;
import notice.ReportTask;
import report.store.ReportEntity;

import java.util.List;

public class ReportSender {
    public Handler handler;

    public interface ReportHolder {
        /**
         * The instance is built when ReportHolder is first used; the constructor ignores the null
         * argument.
         */
        public static final ReportSender instance = new ReportSender(null);
    }

    public ReportSender(ReportHandler reportHandler) {
        this.handler = new ReportHandler(this, ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class).getLooper());
        // stored reports with their own urls are sent again on each network connect (message 1)
        this.handler.post(report.ReportTask.registerTask);
    }

    public static void sendReport(Context context, int cmd, List<String> urls, String message) {
        ProxyRequest proxyRequest = new ProxyRequest();
        proxyRequest.tag = String.valueOf(cmd);
        proxyRequest.urls = urls;
        proxyRequest.jsonBody = message;
        HttpProxy httpProxy = HttpProxy.Holder.instance;
        // Headers take the current encryptType and gzipOpen of the shared HttpProxy, with cmd as
        // the command.
        proxyRequest.addHeaders(httpProxy.buildHeaders(cmd, "report", httpProxy.encryptType, httpProxy.gzipOpen));
        ReportHolder.instance.handler.post(new DiagnosisTask(context, proxyRequest, 1));
    }

    public static void enqueueReport(int cmd, String message) {
        ReportEntity reportEntity = new ReportEntity(String.valueOf(cmd), null, null, message);
        Context context = ContextHolder.appContext;
        // The entity is saved later by ReportTask (kind 1) on the handler's thread, not by this call.
        ReportHolder.instance.handler.post(new ReportTask(context, reportEntity, cmd));
    }
}
