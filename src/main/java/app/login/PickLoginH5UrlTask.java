/*
 * Picks a reachable login page URL by pinging the candidates one at a time and reports the winner
 * through ValueCallback2. A URL that succeeded before, read from LoginCache, is moved to the front
 * so it is tried first. Each failure moves on to the next candidate from the error callback. If
 * every ping fails, the first URL of the reordered list is returned anyway; a success is written
 * back to the cache.
 */
package app.login;

import android.text.TextUtils;

import logger.AppLogger;
import app.login5.LoginCache;
import app.network.HttpProxy;
import app.network.ProxyRequest;
import callback.CallbackListener;

import java.util.List;

public class PickLoginH5UrlTask implements Runnable {
    /**
     * Reordered in place, so the list must be mutable, and the caller sees the new order.
     */
    public final List urls;
    public final ValueCallback2 callback;
    public final LoginNetworkHelper helper;

    public PickLoginH5UrlTask(LoginNetworkHelper helper, List urls, ValueCallback2 callback){
        this.helper = helper;
        this.urls = urls;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Null or empty input reports "" without pinging anything.
        if (urls == null || urls.isEmpty()) {
            AppLogger.log(2, "MUM_LoginNetworkHelper", "pickLoginH5Url, err, empty urlList !!");
            callback.onValue("");
            return;
        }
        AppLogger.log(1, "MUM_LoginNetworkHelper", "pickLoginH5Url, run, length of urls: " + urls.size());
        //优先取缓存中的连接
        String cachedUrl = LoginCache.LoginCacheHolder.instance.mmkv.getString("k_l_w_l_h_u", "");
        // The cached URL is used only if it is still a candidate; for example, a cache hit on c in
        // [a, b, c] gives [c, a, b].
        if(!TextUtils.isEmpty(cachedUrl) && urls.contains(cachedUrl)){
            AppLogger.log(1, "MUM_LoginNetworkHelper", "pickLoginH5Url, run, has cache: " + cachedUrl + ", index is: " + urls.indexOf(cachedUrl) + ", the whole list: " + urls);
            urls.remove(cachedUrl);
            urls.add(0, cachedUrl);
        }

        final int urlSize = urls.size();
        CallbackListener callbackListener = new CallbackListener() {
            // Index of the URL whose ping is in flight; onError and onData share it because the
            // same listener is passed to every request.
            private int index = 0;
            @Override
            public void onError(String err) {
                //ping 失败的时候判断 ping 对应的那组登录地址是不是已经试完，如果还没试完继续试
                String triedUrl = (String) urls.get(index);
                index += 1;
                // With three URLs, failures at index 0 and 1 ping the next ones; a failure at 2
                // makes index 3 and falls back to urls.get(0).
                if (index < urlSize) {
                    String url2Ping = LoginNetworkHelper.buildPingUrl(helper, (String) urls.get(index));
                    ProxyRequest proxyRequest = new ProxyRequest();
                    proxyRequest.url = url2Ping;
                    proxyRequest.code = 1;
                    HttpProxy.Holder.instance.requestNow(proxyRequest, this);
                    AppLogger.log(1, "MUM_LoginNetworkHelper", "pickLoginH5Url, one failed: " + triedUrl + ", try next: " + url2Ping);

                }else {
                    AppLogger.log(2, "MUM_LoginNetworkHelper", "pickLoginH5Url, no HiQUrl, pick the first one !!");
                    callback.onValue((String) urls.get(0));
                }
            }

            @Override
            public void onData(Object data) {
                // index still points at the URL just pinged, because only onError advances it.
                String triedUrl = (String) urls.get(index);
                AppLogger.log(1, "MUM_LoginNetworkHelper","pickLoginH5Url, got one1: " + triedUrl);
                LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_w_l_h_u", triedUrl);
                callback.onValue(triedUrl);
            }
        };
        // Only the first ping starts here; later ones are chained from onError.
        String url2try = LoginNetworkHelper.buildPingUrl(helper, (String) urls.get(0));
        ProxyRequest proxyRequest = new ProxyRequest();
        proxyRequest.url = url2try;
        proxyRequest.code = 1;
        HttpProxy.Holder.instance.requestNow(proxyRequest, callbackListener);
        AppLogger.log(1, "MUM_LoginNetworkHelper","pickLoginH5Url, try first: " + url2try);
    }
}
