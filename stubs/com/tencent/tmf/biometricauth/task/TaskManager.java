package com.tencent.tmf.biometricauth.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TMF biometric SDK (not served): runs tasks on the main thread and cancels them.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final List<BaseTask> running = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void addToTask(final BaseTask task) {
        synchronized (running) {
            running.add(task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public void cancelAllTask() {
        List<BaseTask> tasks;
        synchronized (running) {
            tasks = new ArrayList<>(running);
        }
        for (BaseTask task : tasks) {
            task.cancel();
        }
    }

    void remove(BaseTask task) {
        synchronized (running) {
            running.remove(task);
        }
    }
}
