/*
 * Three overloads grow by appending parameters. The first takes nine crash fields. The second adds
 * the signal code and type, the sender's pid, tid and uid, an error detail and the thread name.
 * The third adds an array of extra lines. An implementer must write all three bodies.
 */
package com.tencent.feedback.eup.jni;

/**
 * Receives a native crash from the crash reporter's native library: the short forms fill the
 * missing signal and thread details before the full form hands the crash on.
 */
public interface NativeExceptionHandler {

    void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo);

    void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo, int signalCode, String signalCodeType, int senderPid, int senderTid, int senderUid, String errorDetail, String threadName);

    void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo, int signalCode, String signalCodeType, int senderPid, int senderTid, int senderUid, String errorDetail, String threadName, String[] extraLines);
}
