/*
 * Runs once when the message queue it is added to goes idle. It takes the handler, leak listener
 * and checker from a LeakDispatcher and posts a LeakDispatcher.InspectTask for the stored
 * InspectUUID onto that handler.
 */
package app.leak;

import android.os.Handler;
import android.os.MessageQueue;

import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.listener.IMemoryLeakListener;

public class LeakIdleHandler implements MessageQueue.IdleHandler {

    public final InspectUUID inspectUuid;
    public final LeakDispatcher dispatcher;

    public LeakIdleHandler(LeakDispatcher dispatcher, InspectUUID inspectUuid) {
        this.dispatcher = dispatcher;
        this.inspectUuid = inspectUuid;
    }

    @Override
    public boolean queueIdle() {
        // The fields are copied into locals and handed to the task, which runs later on the
        // dispatcher's handler rather than inside this idle callback.
        final InspectUUID localInspectUuid = this.inspectUuid;
        final LeakDispatcher localDispatcher = this.dispatcher;
        final Handler handler = localDispatcher.handler;
        final IMemoryLeakListener leakListener = localDispatcher.leakListener;
        final LeakChecker checker = localDispatcher.checker;
        handler
                .post(new LeakDispatcher.InspectTask(localInspectUuid,
                        0,
                        handler,
                        leakListener,
                        checker));
        // Returning false removes this idle handler from the queue, so each registration posts the
        // task only once.
        return false;
    }
}
