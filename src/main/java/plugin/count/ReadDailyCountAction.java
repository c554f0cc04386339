/*
 * Function that copies a plugin entry's stored report count from the given preferences into its
 * reportCount and returns Unit; the key is count_plugin_ followed by the plugin name, and a
 * missing key gives 0.
 */
package plugin.count;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import runner.PluginEntry;
import vpn.helpers.VpnUtils;

public final class ReadDailyCountAction extends Lambda implements Function1 {
    public final SharedPreferences prefs;

    public ReadDailyCountAction(SharedPreferences prefs) {
        super(1);
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object entry) {
        PluginEntry it = (PluginEntry) entry;
        it.reportCount = this.prefs.getInt(VpnUtils.newBuilderWith("count_plugin_").append(it.pluginName).toString(), 0);
        return Unit.INSTANCE;
    }
}
