/*
 * Callback contract: implementers receive one LagMonitorInfo per onEvent call.
 */
package callback2;

import app.torlavo.LagMonitorInfo;

public interface ResultListener {
    void onEvent(LagMonitorInfo info);
}
