/*
 * Final step of the chain built by Update6004Observer. It waits for one result from the
 * PolicyFetcher event, logs its request_result under the owner's caller tag, and hands the whole
 * Bundle to the owner's callback whatever the code.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.log.LogWrapper;
import app.ngn.PolicyFetcher;
import app.network2.NetworkService;
import text.StringBuilders;

/**
 * @note 6622 指令的返回结果
 */
public class CmdRetry6622Observer implements Observer {
    public final Update6004Observer owner;

    public CmdRetry6622Observer(Update6004Observer instance) {
        owner = instance;
    }

    @Override
    public void onChanged(final Object it) {
        Bundle result = (Bundle) it;
        // Detaches at once, so this observer handles only one result.
        PolicyFetcher.Holder.instance.resultEvent.removeObserver(this);

        int requestResult = result.getInt("request_result");
        LogWrapper.info("Main_MainService", StringBuilders.of("[").append(owner.caller).append("] update6004AndRelatedCmd, 6622 cmd ret: ").append(requestResult).toString());

        //通知给调用方
        NetworkService.ResultCallback callback = owner.callback;
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
