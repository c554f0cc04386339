/*
 * Owns the Flutter route channel on the main engine. The single instance is made on first access
 * to RouteChannelHolder.instance; it opens the channel, registers a RouteMethodHandler for calls
 * from Dart and sets IoaRouterHandler as the primary action handler. RouteActions is the set of
 * callbacks that RouteMethodHandler dispatches to, and sendInitRoute sends a call the other way.
 */
package app.flutter;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.ChannelAppTabPlugin;
import app.plugin.BiCallback;
import app.plugin.PluginHandler;
import app.startup.FlutterEngineHolder;
import app.toolset.ToolsSetChannel;
import app.userchannel.UserChannelPlugin;
import bridgeplugin.BridgePlugin;
import diagnosis2.DiagnosisChannel;
import engineplugin.EnginePlugin;
import featureplugin.FeaturePlugin;
import flutter.channel.ChannelSender;
import mtd.handler.MtdChannelHandler;
import privacy.channel.PrivacyChannelPlugin;
import tokenchannel.TokenChannelHandler;

public class RouteChannel {
   public ChannelSender channel;
   /**
    * Extra action handlers, left empty by the constructor; RouteMethodHandler walks this list only
    * for action 7, after the primary handler.
    */
   public final ArrayList<RouteActions> handlers;
   public RouteActions handler;

   /**
    * The field initializer runs when instance is first read, so the main Flutter engine must
    * already be obtainable from FlutterEngineHolder at that point.
    */
   public interface RouteChannelHolder { RouteChannel instance = new RouteChannel();}

   private RouteChannel() {
      FlutterEngine engine = FlutterEngineHolder.getMainEngine();
      this.handlers = new ArrayList();
      this.channel = new ChannelSender(engine.getDartExecutor(), "com.tencent.ioa/channel_route");
      RouteMethodHandler methodHandler = new RouteMethodHandler(this);
      this.channel.channel.setMethodCallHandler(methodHandler);
      this.handler = new IoaRouterHandler();
   }

   /**
    * Builds a new list on each call, holding ten plugin classes in a fixed order, so a caller may
    * change the list it gets without affecting later calls.
    */
   public final ArrayList<Class<? extends PluginHandler>> getRouteClasses() {
      ArrayList<Class<? extends PluginHandler>> classes = new ArrayList();
      classes.add(FeaturePlugin.class);
      classes.add(TokenChannelHandler.class);
      classes.add(MtdChannelHandler.class);
      classes.add(BridgePlugin.class);
      classes.add(PrivacyChannelPlugin.class);
      classes.add(ChannelAppTabPlugin.class);
      classes.add(UserChannelPlugin.class);
      classes.add(EnginePlugin.class);
      classes.add(ToolsSetChannel.class);
      classes.add(DiagnosisChannel.class);
      return classes;
   }

   /**
    * Every method has an empty body, so a subclass overrides only the actions it handles, and any
    * action it leaves alone is silently ignored.
    */
   public abstract static class RouteActions {
      public void openFeedback() {
      }

      public void onNoop() {
      }

      public void openUserAgreement() {
      }

      public void openBrowser(String url) {
      }

      public void openPersonalInfoList() {
      }

      public void startDiagnosis(int stopTime, String ip, int port, String pinCode, int testMode, int basicStatus) {
      }

      public void onNoop2() {
      }

      public void openUserManual() {
      }

      public void openPrivacySettings() {
      }

      public void openServiceTerms() {
      }

      public void openVersionInfo() {
      }

      public void onRouteResult(BiCallback<Boolean, String> callback) {
      }

      public void openPrivacyAgreement() {
      }

      public void openThirdPartyList() {
      }

      public void openAppSettings() {
      }

      public void openSupportPage() {
      }

      public void openDownloadPage() {
      }

      public void checkForUpdate() {
      }
   }
   /**
    * Sends init_route with a map of one entry; for example, sendInitRoute(3) passes {route=3}.
    */
   public void sendInitRoute(int route) {
      HashMap args = new HashMap();
      args.put("route", route);
      this.channel.invokeOnMain("init_route", args);
   }
}
