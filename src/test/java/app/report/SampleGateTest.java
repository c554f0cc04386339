/*
 * Loads "atta" sample ratios into ConfigCenter and asks SampleGate per event name. The rate 0 of
 * "rmonitor_sla" must override the default of 1. Other and empty names fall back to the default.
 * The gate reports loaded afterwards. BaseInfo's app and user meta are filled first because the
 * rates are taken only once that meta is complete.
 */
package app.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;
import com.tencent.rmonitor.base.meta.BaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigCenter;

/**
 * SLA sampling: the "atta" rates are taken once the user meta is complete; the rate of an event's
 * own name overrides "default", and rate 1 always samples, 0 never.
 */
@RunWith(Start.Runner.class)
public class SampleGateTest {

    @Test
    public void ownRateOverridesDefault() throws Exception {
        BaseInfo.app = RuntimeEnvironment.getApplication();
        BaseInfo.userMeta.appId = "app";
        BaseInfo.userMeta.appKey = "key";
        ConfigCenter.InstanceHolder.instance.getConfig("atta")
                .parsePluginConfig(new JSONObject("{\"sample_ratio\":{\"default\":1,\"rmonitor_sla\":0}}"));
        SampleGate gate = new SampleGate();
        // Its own rate 0 wins over "default": 1, so it never samples.
        assertFalse(gate.shouldSample("rmonitor_sla"));
        assertTrue(gate.shouldSample("other"));
        // The empty name has no own rate and falls back to the default 1.
        assertTrue(gate.shouldSample(""));
        // loaded is set by the queries above, which read the rates on first use.
        assertTrue(gate.loaded);
    }
}
