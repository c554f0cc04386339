/*
 * Adapts one stored target to two callback roles: as a BiCallback it answers a Flutter
 * method-channel result, and as a ViewVisitor it hands the target and each visited view to
 * ViewUtils.b.
 */
package channel.server;

import android.view.View;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;

import java.util.HashMap;

import app.result.ResultMap;

import app.plugin.BiCallback;

public final class ResultCallback implements BiCallback, ViewUtils.ViewVisitor {

    /**
     * Its runtime type must match the role in use: invoke casts it to MethodChannel.Result, and
     * run casts it to Class[].
     */
    public final Object target;

    public ResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result, Object object) {
        MethodChannel.Result result2 = (MethodChannel.Result) this.target;
        Integer result3 = (Integer) result;
        String retMsg = (String) object;
        // Code 0 replies with the shared ResultMap data; any other code replies with a map, e.g.
        // invoke(2, "bad host") sends {result: 2, msg: "bad host"}.
        if (result3 == 0) {
            result2.success(ResultMap.getInstance().data);
        } else {
            HashMap map = new HashMap();
            map.put("result", result3);
            map.put("msg", retMsg);
            result2.success(map);
        }
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.b((Class[]) target, view);
    }
}
