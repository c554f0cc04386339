package dumper;

import app.obnenia.ObneNiaDumpResult;

/**
 * Stand-in for the APM reporter's dumper base (rmonitor fd-leak dump): a dumper writes one kind of
 * dump (its type) to a file; a failure carries the type, an error code and the message.
 */
public abstract class BaseDumper {

    public abstract ObneNiaDumpResult dumpToFile(String filePath);

    public abstract int getDumpType();

    public ObneNiaDumpResult createFailureResult(int code, String message) {
        return new ObneNiaDumpResult(getDumpType(), code, message);
    }
}
