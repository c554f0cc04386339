/*
 * Listens once for the ConfigFetcher result and then drives the next startup steps. On the first
 * change it removes itself and runs the post-registration auth check through the owning session.
 * It then refreshes FeatureToggle, attaches a ConfigChangeObserver to PolicyFetcher's result
 * event, posts the policy request, and reports info through IoaInfoReporter.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.tencent.ngn.NGNCore;

import app.ngn.IoaInfoReporter;
import app.ngn.NgnService;
import app.ioa.strategy.ConfigFetcher;
import app.ngn.PolicyFetcher;
import debug.DebugLogger2;
import featureflags.FeatureSwitches;
import feature.FeatureToggle;
import vpn.helpers.VpnUtils;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 6621拉取结果的Observer
 */
public class Port6621Observer implements Observer {

    public final MainService.SessionHost owner;
    public final String tag;
    public final int resultCode;

    public Port6621Observer(MainService.SessionHost owner, String flag, String s, int resultCode) {
        super();
        this.owner = owner;
        this.tag = flag;
        this.resultCode = resultCode;
    }

    @Override
    public void onChanged(Object o) {
        Bundle data = (Bundle) o;
        DebugLogger2.info(VpnUtils.newBuilderWith("["), this.tag, "] 拉取6621完毕", "Main_MainService");
        ReentrantReadWriteLock lock = ConfigFetcher.lock;
        ConfigFetcher settingManager = ConfigFetcher.InstanceHolder.instance;
        // Removing itself first makes this a one-shot observer: each registration handles exactly
        // one result.
        settingManager.callback.removeObserver(this);

        owner.mainService.checkAuthAfterRegister(this.tag);

        Objects.requireNonNull(FeatureSwitches.getInstance());
        FeatureToggle.update();

        PolicyFetcher policyFetcher = PolicyFetcher.Holder.instance;
        // ConfigChangeObserver is added before the policy request is posted so that it is already listening
        // when the result event is raised.
        policyFetcher.resultEvent.addObserver(new ConfigChangeObserver(this));

        // The request is tagged with the caller's flag, for example "boot" becomes "boot->6621",
        // so logs show the chain of steps.
        policyFetcher.postPolicyMessage(this.tag+"->6621");

        Objects.requireNonNull(NgnService.NgnServiceHolder.instance);
        IoaInfoReporter.reportIoaInfo(NGNCore.INSTANCE);
    }
}
