package com.tencent.tmf.biometricauth.task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tmf.biometricauth.model.ReturnResult;

/**
 * Stand-in for the TMF biometric SDK (not served): one unit of work run by TaskManager; it reports once, on the main thread.
 */
public abstract class BaseTask {
    private TaskCallback taskCallback;
    private boolean finished;

    public void setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /** Runs the work on the main thread; it ends with finish(). */
    public abstract void execute();

    /** Stops the work; the task then reports CANCELLED unless it has reported already. */
    public void cancel() {
        finish(new ReturnResult(ReturnResult.CANCELLED));
    }

    protected final void finish(final ReturnResult result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        TaskManager.getInstance().remove(this);
        if (taskCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    taskCallback.onResult(result);
                }
            });
        }
    }
}
