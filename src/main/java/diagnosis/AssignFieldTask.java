/*
 * Runnable that, when run, stores the given listener into the diagnosis object's listener field on
 * whichever thread executes it.
 */
package diagnosis;

/**
 * Sets target.listener to the value when run.
 */
public class AssignFieldTask implements Runnable {


    public final NgnDiagnosis target;
    public final NgnDiagnosis.DiagnosisListener value;

    public AssignFieldTask(NgnDiagnosis target, NgnDiagnosis.DiagnosisListener value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {

        target.listener = value;
    }
}
