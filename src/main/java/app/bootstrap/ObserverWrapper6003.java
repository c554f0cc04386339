/*
 * One-shot observer for the 6003 config result inside the chain that Update6004Observer builds. On
 * success it only detaches, leaving the 6621 and 6622 observers to carry the chain on. On failure
 * it also detaches those two, so no later step answers, and passes the failing Bundle to the
 * owner's callback.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.ioa.strategy.ConfigFetcher;
import app.log.LogWrapper;
import app.ngn.PolicyFetcher;
import app.network2.NetworkService;
import text.StringBuilders;

/**
 * @note 6003全局配置请求返回
 */
public class ObserverWrapper6003 implements Observer {
    public final Update6004Observer owner;
    public final Observer wrappedObserver;
    public final Observer fallbackObserver;

    public ObserverWrapper6003(Update6004Observer instance, Observer onChanged, Observer o) {
        owner = instance;
        wrappedObserver = onChanged;
        fallbackObserver = o;
    }

    @Override
    public void onChanged(final Object it) {
        Bundle result = (Bundle) it;
        owner.manager.setManager.configResult.removeObserver(this);

        int requestResult = result.getInt("request_result");
        LogWrapper.info("Main_MainService", StringBuilders.of("[").append(owner.caller).append("] update6004AndRelatedCmd, 6003 cmd ret: ").append(requestResult).toString());

        if (requestResult != 0) {
            //移除 6621 监听
            ReentrantReadWriteLock lock = ConfigFetcher.lock;
            // Update6004Observer passes the 6621 wrapper as wrappedObserver and the 6622 observer
            // as fallbackObserver; removing both ends the chain at this step.
            ConfigFetcher.InstanceHolder.instance.callback.removeObserver(wrappedObserver);

            //移除 6622 监听
            PolicyFetcher.Holder.instance.resultEvent.removeObserver(fallbackObserver);

            //通知给调用方
            NetworkService.ResultCallback callback = owner.callback;
            if (callback != null) {
                callback.onResponse(result);
            }
        }
    }
}
