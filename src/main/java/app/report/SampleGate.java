/*
 * Decides per call whether to sample an event by comparing a uniform random number with a rate
 * from a cache filled from the atta config. One shared instance is held lazily by InstanceHolder.
 */
package app.report;

import android.text.TextUtils;

import app.config.ConfigCenter;
import app.zennerex.CommonUtils;
import app.metric.Plugin;
import com.tencent.rmonitor.base.config.ConfigProxy;

import java.util.Objects;

public class SampleGate {

    public static class InstanceHolder {
        public static final SampleGate instance = new SampleGate();
    }

    public boolean loaded = false;
    public final AttaSampleRates cache = new AttaSampleRates();

    public boolean shouldSample(final String mark) {
        // Loading is only tried once user metadata is complete; before that the cache may be
        // empty.
        if (CommonUtils.isUserMetaComplete()) {
            // Until the "atta" config yields an AttaSampleRates, loading is retried on every call; after
            // that the copied rates stay fixed.
            if (!this.loaded) {
                Objects.requireNonNull(ConfigProxy.INSTANCE.getConfig());
                // load the sample rates from the "atta" config once
                Plugin conf = ConfigCenter.InstanceHolder.instance.getConfig("atta");
                if (conf instanceof AttaSampleRates) {
                    AttaSampleRates storeMax = (AttaSampleRates) conf;
                    cache.rates.clear();
                    cache.rates.putAll(storeMax.rates);
                    this.loaded = true;
                }
            }
        }
        final double rand = Math.random();
        float per = 0f;
        // The default rate applies first, and a rate stored under a non-empty mark overrides it;
        // with neither present, per stays 0.
        Float perVal = cache.rates.get("default");
        if (perVal != null) {
            per = perVal;
        }
        if (!TextUtils.isEmpty(mark)) {
            perVal = cache.rates.get(mark);
            if (perVal != null) {
                per = perVal;
            }
        }
        // Math.random is in [0,1), so rate 0 or an empty cache never samples and rate 1 always
        // does; e.g. rate 0.25 passes about one call in four.
        return rand < per;
    }
}
