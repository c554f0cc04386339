package diagnosis;

/**
 * Sets target.session to the value when run.
 */
public class AssignFieldTask implements Runnable {


    public final UserSession target;
    public final UserSession.SessionData value;

    public AssignFieldTask(UserSession target, UserSession.SessionData value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {

        target.session = value;
    }
}
