/*
 * Holds the latest compliance configuration and runs its refresh. fetch either reports success at
 * once from the held config, or queues a request message on a handler bound to a thread-pool
 * looper, where ConfigHandler builds and sends the request. ConfigResponseCallback later replaces
 * the config under the shared static read-write lock. Results reach observers through the callback
 * LiveValue as a Bundle carrying request_result and ret_msg. reset drops queued work and the held
 * config, so the next read reloads it from local storage.
 */
package app.ioa.strategy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.util2.LiveValue;
import app.util2.SetValueTask;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConfigFetcher {
  /**
   * Time of the last request actually sent, shared by all instances; ConfigHandler reads and
   * writes it to drop repeats within a second.
   */
  public static long lastFetchTime = 0;
  public static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  public volatile boolean initialized = false;

  public final Handler handler;
  public final LiveValue<Bundle> callback = new LiveValue<>(null);
  public ComplianceConfig complianceConfig;

  /**
   * The singleton is created when this interface field is first accessed, which also binds the
   * handler to the thread pool's looper at that moment.
   */
  public interface InstanceHolder {
    ConfigFetcher instance = new ConfigFetcher();
  }

  ConfigFetcher() {
    Looper looper = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class)
        .getLooper();
    handler = new ConfigHandler(this, looper);
  }

  /**
   * Posts through the LiveValue's own handler, so observers get the Bundle on that handler's
   * thread; code 0 with an empty message means success.
   */
  public static void reportResult(ConfigFetcher fetcher, int resultCode, String resultMsg) {
    Bundle result = new Bundle();
    result.putInt("request_result", resultCode);
    result.putString("ret_msg", resultMsg);
    LiveValue liveValue = fetcher.callback;
    liveValue.handler.post(new SetValueTask(liveValue, result));
  }

  public void reset() {
    handler.removeCallbacksAndMessages(null);
    lock.writeLock().lock();
    complianceConfig = null;
    lock.writeLock().unlock();
  }

  public void fetch(String tag, boolean skipInterval, boolean skipFlowControl) {
    // Either flag forces a network request; with neither, a config already held is reported as
    // success without contacting the server.
    boolean isNeedRequest = skipInterval || skipFlowControl;
    if (!isNeedRequest && complianceConfig != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          reportResult(ConfigFetcher.this, 0, "");
        }
      });
    } else {
      // Dropping any queued request first makes rapid calls collapse into one pending message that
      // carries the latest tag and flags.
      handler.removeMessages(1);
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = tag;
      msg.arg1 = skipInterval ? 1 : 0;
      msg.arg2 = skipFlowControl ? 1 : 0;
      handler.sendMessage(msg);
    }
  }

  public ComplianceConfig getComplianceConfig() {
    // With no config held, it is reloaded from local storage under the write lock before being
    // read under the read lock.
    if (complianceConfig == null) {
      lock.writeLock().lock();
      complianceConfig = StrategyConfigManager.StrategyConfigHolder.instance.loadLocalComplianceConfig();
      lock.writeLock().unlock();
    }

    lock.readLock().lock();
    ComplianceConfig config = complianceConfig;
    lock.readLock().unlock();
    return config;
  }
}
