/*
 * Entry point of the 6004 update chain for one caller. When the 6004 result arrives, it detaches
 * itself. For any of the three listed codes, it builds three linked observers for the 6003, 6621
 * and 6622 results, registers them all and starts the short-connection check; for any other code,
 * it passes the result straight to the callback. In the chain, a failure at 6003 or 6621 answers
 * the callback early and removes the later observers, while success lets the 6622 observer give
 * the final answer.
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
 * @note 6004 指令的返回结果
 */
public class Update6004Observer implements Observer {
    public final MainService manager;
    public final String caller;
    /**
     * May be null; each step checks it before calling.
     */
    public final NetworkService.ResultCallback callback;

    public Update6004Observer(MainService instance, String caller, NetworkService.ResultCallback callback) {
        manager = instance;
        this.caller = caller;
        this.callback = callback;
    }

    @Override
    public void onChanged(final Object it) {
        Bundle result = (Bundle) it;
        manager.cacheManager.resultLiveData.removeObserver(this);

        int requestResult = result.getInt("request_result");
        LogWrapper.info("Main_MainService", StringBuilders.of("[").append(caller).append("] update6004AndRelatedCmd, 6004 cmd ret: ").append(requestResult).toString());

        if (requestResult == 60041002 || requestResult == 60041001 || requestResult == 60041000) {
            //监听 6622 的返回结果
            Observer observer6622 = new CmdRetry6622Observer(this);

            //监听 6621 的返回结果
            Observer observer6621wrapper = new ObserverWrapper6621(this, observer6622);

            //监听 6003 的返回结果
            Observer observer6003wrapper = new ObserverWrapper6003(this, observer6621wrapper, observer6622);

            //开启监听~
            manager.setManager.configResult.addObserver(observer6003wrapper);
            // All three observers are registered before startShortConnCheck runs, so each listener
            // is in place when its result arrives.
            ReentrantReadWriteLock lock = ConfigFetcher.lock;
            ConfigFetcher.InstanceHolder.instance.callback.addObserver(observer6621wrapper);
            PolicyFetcher.Holder.instance.resultEvent.addObserver(observer6622);
            // 6003 is asked for; its result asks for 6621 (LoginVersionObserver), and that one's for 6622
            MainService.startShortConnCheck(manager, caller + "->6004", null, false);
        } else {
            //通知给调用方
            NetworkService.ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResponse(result);
            }
        }
    }
}
