/*
 * Holds one value and a list of observers, and queues each list edit and each notification as a
 * task. addObserver and removeObserver post their edits to the main looper, and observe also posts
 * delivery of the current value. postValue posts a SetValueTask to the same handler, while
 * setValue queues the same update through MainHandler. Tasks on one handler run in posting order,
 * so a registration posted before a value change is in the list when that change is delivered.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.netutil.CommonUtils;
import app.netutil.MainHandler;

public class LiveValue<T> {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first observer is added. Duplicates are judged by identity (==), so distinct
     * but equal observers are both kept.
     */
    public List<Observer<T>> observers;
    public T value;

    public LiveValue(T t) {
        this.value = t;
    }

    public void addObserver(final Observer<T> observer) {
        if (observer == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                boolean found = false;
                if (!CommonUtils.isCollectionEmpty(LiveValue.this.observers)) {
                    Iterator it = LiveValue.this.observers.iterator();
                    while (it.hasNext()) {
                        if (observer == ((Observer) it.next())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    if (LiveValue.this.observers == null) {
                        LiveValue.this.observers = new ArrayList();
                    }
                    LiveValue.this.observers.add(observer);
                }
            }
        });
    }

    /**
     * The same as {@link #addObserver}.
     */
    public void observeForever(Observer<T> observer) {
        addObserver(observer);
    }

    /**
     * Registration is posted first, so the current value is delivered once the observer is
     * already in the list.
     */
    public void observe(final Observer<T> observer) {
        if (observer == null) {
            return;
        }
        addObserver(observer);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // value is read when this task runs, not when observe was called, so a change
                // posted in between is what the observer receives.
                observer.onChanged(LiveValue.this.value);
            }
        });
    }

    public void removeObserver(final Observer<T> observer) {
        if (observer == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (!CommonUtils.isCollectionEmpty(LiveValue.this.observers)) {
                    Iterator it = LiveValue.this.observers.iterator();
                    while (it.hasNext()) {
                        if (observer == ((Observer) it.next())) {
                            // Removal stops at the first identical entry.
                            it.remove();
                            return;
                        }
                    }
                }
            }
        });
    }

    public void postValue(T t) {
        this.handler.post(new SetValueTask(this, t));
    }

    /**
     * Same update as postValue, but queued through MainHandler instead of this instance's handler.
     */
    public void setValue(final T t) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveValue.this.value = t;
                if (CommonUtils.isCollectionEmpty(LiveValue.this.observers)) {
                    return;
                }
                for (Observer observer : LiveValue.this.observers) {
                    if (observer != null) {
                        observer.onChanged(t);
                    }
                }
            }
        });
    }
}
