package app.solmevan;

import java.io.IOException;

import md.Call;

/**
 * Receives each finished call, its success flag and the passed IOException.
 */
public interface CallEndListener {
    void onCallEnd(Call call, boolean success, IOException io);
}
