/*
 * Serves a Flutter method channel for three persisted boolean network settings. A get call reads
 * them from the settings store and replies with a map keyed by the Keys names. A set call stores
 * whichever of those keys the arguments carry and, after each one, asks the handler to stop a
 * connected tunnel. Overlay and floating-window calls get a null reply or a fixed false flag.
 */
package app.toolset;

import androidx.annotation.NonNull;

import debug.DebugLogger2;
import app.log.LogWrapper;
import app.plugin.PluginHandler;
import app.result.ResultMap;
import app.store.SettingsStore;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Objects;

public class ToolsSetChannel extends PluginHandler<ToolsSetHandler> {
  private static final String TAG = "Main_ToolsSetHandler";

  public ToolsSetChannel() {
    super(new ToolsSetHandler(), "com.tencent.ioa/tools_set");
  }

  @Override
  public void handleMethodCall(@NonNull ToolsSetHandler cHandler,
                               @NonNull MethodCall call,
                               @NonNull MethodChannel.Result reply) {
    // Each branch ends with exactly one reply call, which is what completes the pending future on
    // the Dart side.
    if ("get_tools_set_data".equals(call.method)) {
      getToolsSetData(cHandler, reply);
    } else if ("set_tools_set_data".equals(call.method)) {
      setToolsSetData(cHandler, call, reply);
    } else if ("request_overlay_perm".equals(call.method)) {
      // 这里不做任何处理; the empty reply ends the Dart call.
      reply.success(null);
    } else if ("check_overlay_perm".equals(call.method)) {
      ResultMap.Builder map = ResultMap.builder();
      map.put(Keys.HasPerm, Boolean.FALSE);
      reply.success(map.values);
    } else if ("is_float_win_open".equals(call.method) ||
        "set_float_win_status".equals(call.method)) {
      // 这里不做任何处理; the empty reply ends the Dart call.
      reply.success(null);
    } else {
      // Any other method name makes the Dart call fail with MissingPluginException.
      reply.notImplemented();
    }
  }

  /**
   * Replies with all three flags under the Keys names; when the store returns the given defaults
   * this is {is_policy_strict_match: true, ipv6_support: false, route_all_flow: false}.
   */
  void getToolsSetData(@NonNull ToolsSetHandler cHandler,
                       @NonNull MethodChannel.Result reply) {
    Objects.requireNonNull(cHandler);
    SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
    // Strict policy matching defaults to on, unlike the other two flags.
    boolean ngnThemisSwitch = settings.store.getBoolean("key_ngn_themis_switch", true);
    DebugLogger2.logBool("isPolicyStrictMatch: ", ngnThemisSwitch, TAG);

    boolean ipv6SupportSwitch = settings.store.getBoolean("key_ipv6_support_switch", false);
    DebugLogger2.logBool("isIPv6Support: ", ipv6SupportSwitch, TAG);

    boolean isRouteAllFlow = settings.store.getBoolean("key_ngn_route_all_flow", false);
    LogWrapper.info(TAG, "isRouteAllFlow: " + isRouteAllFlow);


    ResultMap.Builder map = ResultMap.builder();
    map.put(Keys.IsPolicyStrictMatch, ngnThemisSwitch);
    map.put(Keys.IPv6Support, ipv6SupportSwitch);
    map.put(Keys.IsRouteAllFlow, isRouteAllFlow);
    reply.success(map.values);
  }

  @SuppressWarnings("unchecked")
  void setToolsSetData(@NonNull ToolsSetHandler cHandler,
                       @NonNull MethodCall call,
                       @NonNull MethodChannel.Result reply) {
    // Each key is checked on its own and keys not in Keys are ignored, so Dart may send one, two
    // or all three.
    HashMap<String, Object> valuesToSet = (HashMap<String, Object>) call.arguments;
    Objects.requireNonNull(cHandler);
    if (valuesToSet.containsKey(Keys.IsPolicyStrictMatch)) {
      Boolean isPolicyStrictMatch = (Boolean) valuesToSet.get(Keys.IsPolicyStrictMatch);
      SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
      settings.store.putBoolean("key_ngn_themis_switch", isPolicyStrictMatch);
      LogWrapper.info(TAG, "setPolicyStrictMatch: " + isPolicyStrictMatch);

      // Called once per stored key, so a call carrying all three keys reaches the handler three
      // times, each with its own reason.
      cHandler.disableNgnOnChange("点击策略匹配开关");
    }
    if (valuesToSet.containsKey(Keys.IPv6Support)) {
      Boolean isIPv6Support = (Boolean) valuesToSet.get(Keys.IPv6Support);
      SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
      settings.store.putBoolean("key_ipv6_support_switch", isIPv6Support);
      LogWrapper.info(TAG, "setIPv6Support: " + isIPv6Support);

      cHandler.disableNgnOnChange("点击IPv6开关");
    }
    if (valuesToSet.containsKey(Keys.IsRouteAllFlow)) {
      Boolean isRouteAllFlow = (Boolean) valuesToSet.get(Keys.IsRouteAllFlow);
      SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
      settings.store.putBoolean("key_ngn_route_all_flow", isRouteAllFlow);
      LogWrapper.info(TAG, "setRouteAllFlow: " + isRouteAllFlow);

      cHandler.disableNgnOnChange("点击全路由开关");
    }
    reply.success(null);
  }

  /**
   * Map keys shared with the Dart side for both requests and replies; renaming one breaks the
   * lookup on that side.
   */
  private static class Keys {
    static final String IsPolicyStrictMatch = "is_policy_strict_match";
    static final String IPv6Support = "ipv6_support";
    static final String IsRouteAllFlow = "route_all_flow";
    static final String HasPerm = "hasPerm";
  }

}
