/*
 * Fills network report data for an HTTP monitoring report. addExceptionInfo writes an exception's
 * type and, if an exception object is given, its printed stack trace into a JSON object.
 * fillReportMeta copies user, process, launch, scene and version fields from global SDK state into
 * a report meta object. The two methods share no state and may be called in either order.
 */
package app.solmevan;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.scene.SceneTracker;

import com.tencent.bugly.common.hotpatch.HotPatchWrapper;
import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.trace.TraceGenerator;
import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.network.HttpReportMeta;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportMetaUtils {

    /** Puts the exception type and, if given, the exception's stack trace into the JSON object. */
    public static void addExceptionInfo(JSONObject exceptionInfo, String exception, Exception exp) throws JSONException {

        // Returns without writing anything when there is no target object or the type string is
        // null or empty. A stack trace alone is never recorded.
        if(exceptionInfo == null || TextUtils.isEmpty(exception)){return;}

        exceptionInfo.put("exception_type", exception);

        if (exp != null) {
            // Renders the full stack trace, including causes, as text in the same form
            // printStackTrace prints it.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exp.printStackTrace(pw);
            pw.flush();
            final String stackStr = sw.toString();

            // The trace is wrapped as the only element of a "stacks" array, each element holding
            // its text under "call_stack".
            JSONObject stack = new JSONObject();
            stack.put("call_stack", stackStr);
            JSONArray stacks = new JSONArray();
            stacks.put(stack);

            exceptionInfo.put("stacks", stacks);
        }
    }


    /** Fills the report meta with user, process, launch and version information. */
    public static void fillReportMeta(@NonNull HttpReportMeta meta) {
        // Reads the user meta without a null check, so it must be set before this is called.
        UserMeta userMeta = BaseInfo.userMeta;
        meta.accountId = userMeta.uin;
        // The process name and the launch ID both use the global application context.
        meta.processName = ProcessUtil.getCurrentProcessName(ContextUtil.getGlobalContext());
        meta.processLaunchID = TraceGenerator.getProcessLaunchId();
        meta.launchID = TraceGenerator.getLaunchId(ContextUtil.getGlobalContext());
        meta.stage = SceneTracker.getCurrentScene();
        meta.appVersion = userMeta.appVersion;
        meta.appVersionMode = userMeta.appVersionMode;
        meta.buildNumber = userMeta.buildNumber;
        meta.sdkVersion = userMeta.sdkVersion;
        meta.hotPatchVersion = HotPatchWrapper.getInstance().getAppHotPatchNum();
    }
}
