package runner;

/**
 * Carries the state chosen at construction and dispatches it to target when run.
 */
public class IndexedRunTask implements Runnable {

    public final LoginHost target;
    public final int state;


    public IndexedRunTask(LoginHost target, int state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public void run() {
        LoginHost.dispatch(target, state);
    }


}
