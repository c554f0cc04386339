package eventcreator;

import app.obnenia.ObneNiaDumpResult;

/**
 * Stand-in for the APM reporter's event creator base (rmonitor fd-leak dump): builds the result of
 * one kind of event (its type) for a process; an error result carries the type and a code.
 */
public abstract class EventCreatorBase<T> {

    public abstract int getEventType();

    public abstract T createResult(String processName);

    public ObneNiaDumpResult createErrorResult(int code) {
        return new ObneNiaDumpResult(getEventType(), code, null);
    }
}
