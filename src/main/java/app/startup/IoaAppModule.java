/*
 * Application module that wires the app at startup. init routes to onInitial through an
 * InitRunner, which hooks the notice service into stop, login, app-state and connection events.
 * setup registers activity lifecycle callbacks, creates the "main" and "showDialog" Flutter
 * engines in one group, attaches log and language channels to the main engine and registers
 * channel plugins. As a lifecycle callback it counts started activities. While the launch is still
 * pending, each newly created activity is replaced by MainActivity in a fresh cleared task and is
 * finished 50 ms later.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.annotation.Module;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import aboutupdate.AboutModuleHandler;
import app.bootstrap.NgnKeepAliveChecker;
import app.ngn.NgnService;
import app.channel.LogChannelHandler;
import app.registry.PluginRegistry;
import app.activity.ActivityStack;
import module.BaseModule;
import app.netutil.MainHandler;
import app.permission.PermissionRequestViewModel;
import app.toolset.ToolsSetChannel;
import appcallback.InitRunner;
import notice.ActivityLifecycleListener;
import notice.ConnectionEventListener;
import notice.LoginResultListener;
import notice.NoticeService;
import notice.TaskPostObserver;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

@Module(priority = 0)
public class IoaAppModule 
	extends BaseModule 
	implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Starts true and is set false once a MainActivity is created as task root or with no started
	 * activities; nothing sets it back, so redirects happen only before that point.
	 */
	public boolean launchPending = true;
	/**
	 * Incremented in onActivityStarted and decremented in onActivityStopped, so it counts
	 * activities across the app that are currently between start and stop.
	 */
	public int startedActivities = 0;


	@Override
	public void init(Context application)
	{
		// The work runs in onInitial, reached through the InitRunner callback rather than called
		// directly from init.
		new InitRunner(
			new InitRunner.InitCallback()
			{
				@Override
				public void onInit()
				{
					onInitial();
				}
			}
		);
	}

	private void onInitial()
	{
		NoticeService noticeService = NoticeService.NoticeServiceHolder.instance;
		TaskPostObserver taskObserver = new TaskPostObserver(noticeService);
		NgnKeepAliveChecker.stoppedNotifier.addObserver(taskObserver);
		noticeService.loginStateListener = new LoginResultListener(noticeService);
		// The same listener instance is stored on noticeService and registered with the login
		// service.
		ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).addLoginStateListener(noticeService.loginStateListener);
		ActivityLifecycleListener appStateListener = new ActivityLifecycleListener(noticeService);
		((FrameworkApplication) ContextHolder.application).regAppStateListener(appStateListener);
		ConnectionEventListener connectionListener = new ConnectionEventListener(noticeService);
		NgnService.NgnServiceHolder.instance.addListener(connectionListener);
		// the reconnect button of the tunnel-failure notice (ReconnectAction, message 1) starts the tunnel
		noticeService.dialogCallback = msg -> {
			NgnService.NgnServiceHolder.instance.startNgn(true, "点击重新连接");
			return true;
		};
	}

	@Override
	public void setup()
	{
		// Callbacks are dispatched in registration order, so this module's counting and redirect
		// run before ActivityStack sees the same event.
		ContextHolder.application.registerActivityLifecycleCallbacks(this);
		ContextHolder.application.registerActivityLifecycleCallbacks(ActivityStack.InstanceHolder.INSTANCE);

		Context context = ContextHolder.application.getApplicationContext();
		// createAndCacheEngine reads the group from this static field, so it must be set before
		// the calls below.
		FlutterEngineHolder.engineGroup = new FlutterEngineGroup(context);

		// Each id serves as both the Dart entrypoint name and the cache key; getMainEngine depends
		// on the "main" entry created here.
		FlutterEngineHolder.createAndCacheEngine(context, "main");
		FlutterEngineHolder.createAndCacheEngine(context, "showDialog");

		FlutterEngine engine = FlutterEngineHolder.getMainEngine();
		DartExecutor dartExecutor = engine.getDartExecutor();

		final MethodChannel logChannel = new MethodChannel(dartExecutor, "com.tencent.ioa/channel_log");
		logChannel.setMethodCallHandler(new LogChannelHandler());

		// Fetched from the cache again, this is the same engine as above, so the log channel and
		// this channel share one Dart executor.
		FlutterEngineHolder.channel = new MethodChannel(FlutterEngineHolder.getMainEngine().getDartExecutor(), "com.tencent.ioa/channel_ioa_app");
		// This is the startup package's LanguageChannelHandler, a different class from
		// app.language.LanguageChannelHandler registered as a plugin below.
		FlutterEngineHolder.channel.setMethodCallHandler(new LanguageChannelHandler());

		PluginRegistry plugins = PluginRegistry.PluginRegistryHolder.INSTANCE;
		plugins.register(AboutModuleHandler.class);
		plugins.register(app.language.LanguageChannelHandler.class);
		plugins.register(com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin.class);
		plugins.register(ToolsSetChannel.class);

		PermissionRequestViewModel.guideProvider = FlutterViewVisitor.primary;
	}


	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		if (activity != null && activity instanceof MainActivity)
		{
			// Accepted on a cold start (nothing started yet) or as task root. A MainActivity
			// created on top of another started activity keeps launchPending true and is itself
			// redirected. The relaunched MainActivity becomes its new task's root and passes this
			// check.
			if (startedActivities == 0 || activity.isTaskRoot())
				launchPending = false;
		}

		if (launchPending)
		{
			// Relaunch MainActivity in a fresh task, then finish this activity shortly after
			Intent intent = new Intent(activity, MainActivity.class);
			// CLEAR_TASK takes effect only together with NEW_TASK; combined, they drop the task's
			// existing activities and make the new MainActivity its root.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			// Passing 0 for both animations makes the switch appear without a transition.
			activity.overridePendingTransition(0, 0);
			// Finishing is posted rather than done inline, so finish() runs after this callback
			// has returned and the new activity has been requested.
			MainHandler.handler.postDelayed(new ActivityFinisher(this, activity), 50);
		}
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		++startedActivities;
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		--startedActivities;
	}

	/**
	 * The remaining callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}

	@Override
	public void onActivityPaused(Activity activity)
	{

	}

	@Override
	public void onActivityResumed(Activity activity)
	{

	}
}
