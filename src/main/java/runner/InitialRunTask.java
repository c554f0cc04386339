/*
 * Runnable holding only a runner, which it passes to MonitorPluginRunner.dispatch each time it is
 * run.
 */
package runner;

public class InitialRunTask implements Runnable {

    public final MonitorPluginRunner target;

    public InitialRunTask(MonitorPluginRunner target) {
        this.target = target;
    }

    @Override
    public void run() {
        // 固定以状态 2 分发
        MonitorPluginRunner.dispatch(target, 2);
    }

}
