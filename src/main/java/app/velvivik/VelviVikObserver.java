/*
 * Reacts to a command-response bundle by sending the 6783 upgrade-config request when the earlier
 * command succeeded and the stored deprecation flag is set. It builds a JSON body with the
 * business name and local version, derives the command id, and posts to every short-connection
 * server URL. The reply goes to VelviVikResultCallback, which is handed this observer's fetcher. A
 * failed result sends nothing, and a clear flag only writes a log line.
 */
package app.velvivik;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.NetworkService;
import app.store.SettingsStore;
import errors.ErrorLogger;
import app.network.HttpProxy;
import framework.FrameworkHost;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 指令回包观察者，如果 105 升级策略已废弃，使用 6783 灰度策略拉取升级配置
 */
public class VelviVikObserver implements Observer {

    public final VelviVikConfigFetcher fetcher;

    public VelviVikObserver(VelviVikConfigFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onChanged(Object o) {

        Bundle data = (Bundle) o;
        // A missing result key reads as 1, so only an explicit 0 counts as success.
        int requestResult = data.getInt("request_result", 1);

        if (0 == requestResult) {
            boolean channelUpdateDeprecated =
                    SettingsStore.SettingsStoreHolder.instance.prefs.getInt("key_update_is_deprecated", 0) == 1;
            if (channelUpdateDeprecated) {
                LogWrapper.info("Main_VelviVikConfigFetcher", "105升级策略已废弃，使用 6783 灰度策略");

                // 组装 6783 请求参数
                JSONObject params = new JSONObject();
                try {
                    params.put("BusinessName", "ver_android_s");
                    params.put("LocalVersion", FrameworkHost.FrameworkHostHolder.instance.info.getVersionName());
                } catch (JSONException e) {
                    LogWrapper.error("Main_VelviVikConfigFetcher",
                            "fetchVelviVikConfig 组装参数时发生异常，exception: " + e);
                }
                String body = params.toString();

                NetworkService service = NetworkService.InstanceHolder.instance;
                VelviVikResultCallback callback = new VelviVikResultCallback(fetcher);
                // The offset command id is reused for the URL, the headers and the send call, so
                // all three agree.
                int cmd = CommonUtils.addCmdOffset(6783);
                String guid = GuidManager.GuidManagerHolder.instance.getGuid();
                String mid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
                // The cmd id is written in decimal. The whole path is trimmed before being joined
                // to each short-connection server, as the other cmd.cgi requests are.
                List<String> urls = CommonUtils.buildUrls(
                        String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", Integer.valueOf(cmd), guid, mid).trim(),
                        CommonUtils.getShortConnServers());
                service.sendPostDefault(cmd, urls, HttpProxy.Holder.instance.buildHeaders(cmd, "main"),
                        body, "灰度策略, velviVikConfigGet", callback);
            } else {
                LogWrapper.info("Main_VelviVikConfigFetcher", "105升级策略未废弃，不使用灰度策略");
            }
        }

    }

}
