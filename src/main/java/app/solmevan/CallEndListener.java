/*
 * Receives the end of a call with its success flag and exception.
 */
package app.solmevan;

import java.io.IOException;

import okhttp3.Call;

public interface CallEndListener {
    void onCallEnd(Call call, boolean success, IOException io);
}
