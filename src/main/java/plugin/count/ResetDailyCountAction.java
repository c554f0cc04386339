/*
 * Function that sets a plugin entry's report count back to 0, both in the shared preferences
 * editor under count_plugin_ followed by the plugin name and on the entry itself. The single
 * shared INSTANCE is created in the static block.
 */
package plugin.count;

import android.content.SharedPreferences;

import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.Objects;

import app.util.AsyncSpEditor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import runner.PluginEntry;
import vpn.helpers.VpnUtils;

public final class ResetDailyCountAction extends Lambda implements Function1 {
    public static final ResetDailyCountAction INSTANCE;

    @Override
    public Object invoke(Object entry) {
        PluginEntry it = (PluginEntry) entry;
        AsyncSpEditor asyncEditor = BaseInfo.editor;
        String key = VpnUtils.newBuilderWith("count_plugin_").append(it.pluginName).toString();
        Objects.requireNonNull(asyncEditor);
        SharedPreferences.Editor editor = asyncEditor.editor;
        // With no editor available, only the in-memory count is reset.
        if (editor != null) {
            editor.putInt(key, 0);
        }
        it.reportCount = 0;
        return Unit.INSTANCE;
    }

    static {
        ResetDailyCountAction resetDailyCountAction = new ResetDailyCountAction();
        INSTANCE = resetDailyCountAction;
    }

    public ResetDailyCountAction() {
        super(1);
    }
}
