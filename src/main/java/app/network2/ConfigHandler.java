/*
 * Android Handler on a given Looper that makes the owning StrategyConfigRequester send its request
 * and queue the next one each time the delayed message arrives.
 */
package app.network2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ConfigHandler extends Handler {

    public final StrategyConfigRequester owner;

    public ConfigHandler(StrategyConfigRequester owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored. Calling scheduleNextRequest after each request keeps
        // the polling cycle running.
        if (msg.what == StrategyConfigRequester.HANDLER_REQUEST_STRATEGY_DELAYED) {
            owner.requestStrategy();
            owner.scheduleNextRequest();
        }
    }
}
