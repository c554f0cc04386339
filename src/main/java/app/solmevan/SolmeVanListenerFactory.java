/*
 * Hands one shared event listener to every call once enabled. While enabled is false, create
 * returns null and no timing is collected. onCallEnd forwards end and failure notices from outside
 * to the shared listener, and drops them if no listener has been created yet.
 */
package app.solmevan;

import com.tencent.bugly.network.HttpReportMetaCollector;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import md.d_2;
import md.o;

public class SolmeVanListenerFactory implements o.c_2, CallEndListener {
  public final HttpReportMetaCollector collector;
  public final AtomicBoolean enabled;
  public SolmeVanEventListener listener = null;

  public SolmeVanListenerFactory(HttpReportMetaCollector collector) {
    this.collector = collector;
    this.enabled = new AtomicBoolean(false);
  }

  @Override
  public o create(d_2 call) {
    if (!this.enabled.get()) {
      return null;
    }

    // The listener is checked again inside the lock so that concurrent first calls build only one
    // listener. Its enabled flag is turned on there, and nothing here turns it off.
    if (this.listener == null) {
      synchronized(SolmeVanListenerFactory.class) {
        if (this.listener == null) {
          this.listener = new SolmeVanEventListener(this.collector);
        }

        this.listener.enabled.compareAndSet(false, true);
      }
    }

    return this.listener;
  }

  @Override
  public void onCallEnd(d_2 call, boolean failed, IOException e) {
    SolmeVanEventListener current = this.listener;
	if (current != null) {
      // A failed call goes to callFailed with its exception; any other call goes to callEnd.
      if (failed) {
        current.callFailed(call, e);
      } else {
        current.callEnd(call);
      }
	}

  }
}
