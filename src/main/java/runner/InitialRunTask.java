package runner;

/**
 * Runnable whose dispatch state is fixed, unlike IndexedRunTask, which carries one.
 */
public class InitialRunTask implements Runnable {

    public final LoginHost target;

    public InitialRunTask(LoginHost target) {
        this.target = target;
    }

    @Override
    public void run() {
        // 固定以状态 2 分发
        LoginHost.dispatch(target, 2);
    }

}
