/*
 * Keeps one shared list of login state listeners, guarded by a single lock, and passes a login
 * Bundle to each of them; the one instance lives in RegistryHolder.instance.
 */
package app.login.core;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;

import java.util.ArrayList;
import java.util.List;

public class LoginListenerRegistry {

  public final List<ILoginService.LoginStateListener> listeners = new ArrayList<>();
  public final Object lock = new Object();

  private LoginListenerRegistry() {
  }

  public interface RegistryHolder {
    LoginListenerRegistry instance = new LoginListenerRegistry();
  }

  /**
   * Copies the list under the lock and calls the listeners outside it, so a callback that adds a
   * listener neither blocks nor changes the current pass.
   */
  public void notifyListeners(Bundle loginData) {
    List<ILoginService.LoginStateListener> snapshot;
    synchronized (lock) {
      snapshot = new ArrayList<>(listeners);
    }
    if (snapshot.isEmpty()) {
      return;
    }
    for (ILoginService.LoginStateListener l : snapshot) {
      l.onLoginStateChanged(loginData);
    }
  }

  public void addListener(ILoginService.LoginStateListener l) {
    synchronized (lock) {
      // Null and already registered listeners (by equals) are ignored, so each listener is called
      // once per notification.
      if (l != null && !listeners.contains(l)) {
        listeners.add(l);
      }
    }
  }
}
