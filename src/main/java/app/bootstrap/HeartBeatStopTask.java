/*
 * Cancels the pending heartbeat by removing message 1 from the manager's handler; a later
 * scheduleNext starts it again.
 */
package app.bootstrap;

/**
 * iOA 心跳停止任务
 */
public class HeartBeatStopTask implements Runnable {

    public final HeartBeatManager manager;

    public HeartBeatStopTask(HeartBeatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.handler.removeMessages(1);
    }
}
