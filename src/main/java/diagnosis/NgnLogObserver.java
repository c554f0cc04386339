/*
 * NGN start hook that carries the callback for diagnosis messages; CallbackNotifier reads this
 * callback when it runs.
 */
package diagnosis;

import app.ngn.NgnService;
import app.util2.ValueCallback2;

public class NgnLogObserver implements NgnService.NgnStartHook {

    public final ValueCallback2 callback;

    public NgnLogObserver(NgnDiagnosis q_, ValueCallback2 i1)
    {
        this.callback = i1;
    }

}
