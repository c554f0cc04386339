/*
 * Captures a thread's class name, name and id with a list of stack lines, and formats them as a
 * header line followed by the stack.
 */
package threadinfo;

import android.os.HandlerThread;

import java.util.List;

/**
 * Thread 信息的封装
 */
public class ThreadDump {

    public final String threadClassName;
    public final long threadId;
    public final String threadName;
    public final List<String> stackLines;

    public ThreadDump(Thread thread, List<String> stackLines) {
        String className = thread.getClass().getName();
        // Any HandlerThread subclass is reported under the HandlerThread class name.
        this.threadClassName = thread instanceof HandlerThread ? HandlerThread.class.getName() : className;
        this.threadName = thread.getName();
        this.threadId = thread.getId();
        this.stackLines = stackLines;
    }

    @Override
    public String toString() {
        StringBuilder stackDump = new StringBuilder();
        if(stackLines != null) {
            for (int i = 0; i < stackLines.size(); i++) {
                stackDump.append(stackLines.get(i));
                if(i < stackLines.size() - 1) {
                    stackDump.append("\n");
                }
            }
        }

        // For the stack lines "a" and "b" the output is the header, a newline, then a and b joined
        // by a single newline, with no newline after b; a null list leaves only the header and its
        // newline.
        return String.format("%s,%s,%d\n%s", threadClassName, threadName, threadId, stackDump.toString());
    }
}
