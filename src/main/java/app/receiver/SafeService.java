/*
 * Base Service that runs each lifecycle entry point inside try/catch and rewraps any non-null
 * Intent in a SafeIntent before passing it on. onBind, onStartCommand and the other entry points
 * are final, so subclasses supply createBinder and may override initService and handleStartCommand
 * instead. onCreate stays overridable, but by default it only calls initService.
 */
package app.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.temm.basemodule.component.SafeIntent;

public abstract class SafeService extends Service {

    public abstract IBinder createBinder(Intent intent);

    public void initService() {
        // The default runs Service.onCreate; onCreate reaches it through its try/catch.
        super.onCreate();
    }

    public int handleStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        try {
            return createBinder(intent == null ? null : new SafeIntent(intent));
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed bind yields no binder.
            return null;
        }
    }

    @Override
    public void onCreate() {
        try {
            initService();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRebind(Intent intent) {
        try {
            super.onRebind(intent == null ? null : new SafeIntent(intent));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent == null ? null : new SafeIntent(intent), startId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return handleStartCommand(intent == null ? null : new SafeIntent(intent), flags, startId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When handleStartCommand throws, START_STICKY is returned, so the system may restart the
        // service.
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        try {
            return super.onUnbind(intent == null ? null : new SafeIntent(intent));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed unbind returns false.
        return false;
    }
}
