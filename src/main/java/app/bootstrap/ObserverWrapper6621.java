/*
 * One-shot observer for the 6621 result in the Update6004Observer chain. It detaches from the
 * ConfigFetcher callback and logs the code. On a non-zero code it also detaches the 6622 observer
 * and reports the failing Bundle to the owner's callback. On success it does nothing more, leaving
 * the 6622 observer to deliver the answer.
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
 * @note 6621指令的返回通知
 */
public class ObserverWrapper6621 implements Observer {
    public final Update6004Observer owner;
    public final Observer observer;

    public ObserverWrapper6621(Update6004Observer instance, Observer o) {
        owner = instance;
        observer = o;
    }

    @Override
    public void onChanged(final Object it) {
        Bundle result = (Bundle) it;
        ReentrantReadWriteLock lock = ConfigFetcher.lock;
        ConfigFetcher.InstanceHolder.instance.callback.removeObserver(this);

        int requestResult = result.getInt("request_result");
        LogWrapper.info("Main_MainService", StringBuilders.of("[").append(owner.caller).append("] update6004AndRelatedCmd, 6621 cmd ret: ").append(requestResult).toString());

        // A zero code leaves the callback to the 6622 step, so the caller is answered by one step
        // only.
        if (requestResult != 0) {
            //移除 6622 监听
            PolicyFetcher.Holder.instance.resultEvent.removeObserver(observer);

            //通知给调用方
            NetworkService.ResultCallback callback = owner.callback;
            if (callback != null) {
                callback.onResponse(result);
            }
        }
    }
}
