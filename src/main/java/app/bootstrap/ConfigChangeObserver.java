/*
 * One-shot observer on the PolicyFetcher result event. When it fires, it detaches itself and
 * schedules an online check on the main service only when the owning Port6621Observer has stored a
 * non-zero result code.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.ngn.PolicyFetcher;

/**
 * @note 6621配置通知监听观察者2
 */
public class ConfigChangeObserver implements Observer {
    public final Port6621Observer owner;

    public ConfigChangeObserver(final Port6621Observer instance) {
        owner = instance;
    }

    @Override
    public void onChanged(final Object it) {
        Bundle result = (Bundle) it;
        PolicyFetcher.Holder.instance.resultEvent.removeObserver(this);

        //启动在线检测
        Port6621Observer port6621Observer = this.owner;
        // The Bundle is not read here; the decision rests only on the code stored in the owner.
        if (port6621Observer.resultCode != 0) {
            port6621Observer.owner.mainService.scheduleOnlineCheck();
        }
    }
}
