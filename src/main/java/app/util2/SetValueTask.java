/*
 * Runnable that writes a value into a LiveValue and then calls each non-null observer with it;
 * LiveValue.postValue queues it on the main looper.
 */
package app.util2;

import androidx.lifecycle.Observer;

import app.netutil.CommonUtils;

public class SetValueTask<T> implements Runnable {
    private final LiveValue<T> liveValue;
    private final T value;

    public SetValueTask(LiveValue<T> liveValue, T t) {
        this.liveValue = liveValue;
        this.value = t;
    }

    @Override
    public void run() {
        // The value is stored before notifying, so observers that read it see the new one.
        this.liveValue.value = this.value;
        if (!CommonUtils.isCollectionEmpty(this.liveValue.observers)) {
            for (Observer observer : this.liveValue.observers) {
                if (observer != null) {
                    observer.onChanged(this.value);
                }
            }
        }
    }
}
