/*
 * Provides one process-wide helper, built with the name "rmonitor_db", and ties it to the shared
 * DbOperator singleton, which it exposes as store.
 */
package app.monitor2;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MonitorDbHelper extends PreferenceUtil {

    public static final Companion Companion = new Companion(null);
    public final DbOperator store;
    public static volatile MonitorDbHelper instance = null;

    public MonitorDbHelper(Context context) {
        super(context, "rmonitor_db", null);
        DbOperator.Companion lock = DbOperator.lock;
        DbOperator operator = DbOperator.instance;
        // Double-checked under DbOperator.lock so only one operator is created; if one already
        // exists it is reused without rebinding its dbHelper, so it stays bound to the helper that
        // created it.
        if (operator == null) {
            synchronized (lock) {
                operator = DbOperator.instance;
                if (operator == null) {
                    operator = new DbOperator(null);
                    DbOperator.instance = operator;
                    operator.dbHelper = this;
                    operator.init();
                }
            }
        }
        this.store = operator;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * The context is used only by the first call that builds the instance; later calls return
         * it and ignore the argument.
         */
        public final MonitorDbHelper getInstance(Context context) {
            if (MonitorDbHelper.instance == null) {
                synchronized (this) {
                    if (MonitorDbHelper.instance == null) {
                        MonitorDbHelper.instance = new MonitorDbHelper(context);
                    }
                }
            }

            return MonitorDbHelper.instance;
        }
    }
}
