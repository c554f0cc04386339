/*
 * Wraps a runner and a state code so that running the task passes both to
 * MonitorPluginRunner.dispatch.
 */
package runner;

public class IndexedRunTask implements Runnable {

    public final MonitorPluginRunner target;
    public final int state;


    public IndexedRunTask(MonitorPluginRunner target, int state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public void run() {
        MonitorPluginRunner.dispatch(target, state);
    }


}
