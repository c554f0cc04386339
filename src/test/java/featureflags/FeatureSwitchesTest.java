/*
 * Sets values directly in a fresh FeatureSwitches' localFlags and remoteFlags and reads the switch
 * after each step, so each assertion shows which map decides.
 */
package featureflags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Module switches: the local (licence) value wins, the remote one next, an unknown flag is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureSwitchesTest {

    @Test
    public void localValueWinsThenRemoteThenOn() {
        FeatureSwitches switches = new FeatureSwitches();
        // With no flags at all, ngn is on.
        assertTrue(switches.isNgnEnabled());

        switches.remoteFlags.put("APP_PURCHASE_MODULE_ngn", "0");
        // A remote 0 turns it off while no local value exists.
        assertFalse(switches.isNgnEnabled());

        switches.localFlags.put("APP_PURCHASE_MODULE_ngn", "1");
        // A local 1 overrides the remote 0.
        assertTrue(switches.isNgnEnabled());

        switches.localFlags.put("APP_PURCHASE_MODULE_compliance_all", "0");
        switches.localFlags.put("APP_PURCHASE_MODULE_compliance_local", "0");
        // Compliance is off once both its all flag and its local flag are 0.
        assertFalse(switches.isComplianceEnabled());
    }
}
