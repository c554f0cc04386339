/*
 * Declares one callback that takes a time in milliseconds and a continuation to resume.
 */
package app.zennerex;

import core.Unit;

public  interface ResumeScheduler {
        void scheduleResume(long timeMillis, ResumeContinuation<? super Unit> continuation);
}
