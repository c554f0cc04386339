/*
 * Receives native crash reports through three handleNativeException overloads. Each shorter
 * overload fills defaults and calls the next longer one, so every report reaches the 17-argument
 * form and is forwarded unchanged. One shared instance is created lazily by getInstance(Context).
 * A tombstone directory string is kept per instance behind synchronized accessors.
 */
package com.tencent.feedback.eup.jni;

import android.content.Context;

import com.tencent.bugly.proguard.be;

import crash.ExceptionListener;

public class NativeExceptionHandlerRqdImp implements NativeExceptionHandler {
    /**
     * Shared singleton. It stays null until getInstance(Context) first runs, so the no-argument
     * getInstance returns null before that.
     */
    public static NativeExceptionHandlerRqdImp instance = null;
    public static ExceptionListener listener = null;
    public String tombDir = null;

    public NativeExceptionHandlerRqdImp(Context context) {
        super();
    }

    public synchronized String getTombDir() {
        return this.tombDir;
    }

    @Override
    public void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo) {
        // Fills the fields the short form lacks with fixed placeholders: signal code -1234567890,
        // empty strings, -1 for sender pid, tid and uid, and thread name unknown.
        this.handleNativeException(pid, tid, exceptionTime, exceptionAddress, exceptionType, exceptionMessage, exceptionStack, tombstonePath, extraInfo, -1234567890, "", -1, -1, -1, "", "unknown");
    }

    public synchronized void setTombDir(String tombDir) {
        this.tombDir = tombDir;
    }

    @Override
    public void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo, int signalCode, String signalCodeType, int senderPid, int senderTid, int senderUid, String errorDetail, String threadName) {
        // Passes null for extraLines, so callers without extra lines reach the same final
        // overload.
        this.handleNativeException(pid, tid, exceptionTime, exceptionAddress, exceptionType, exceptionMessage, exceptionStack, tombstonePath, extraInfo, signalCode, signalCodeType, senderPid, senderTid, senderUid, errorDetail, threadName, null);
    }

    @Override
    public void handleNativeException(int pid, int tid, long exceptionTime, long exceptionAddress, String exceptionType, String exceptionMessage, String exceptionStack, String tombstonePath, String extraInfo, int signalCode, String signalCodeType, int senderPid, int senderTid, int senderUid, String errorDetail, String threadName, String[] extraLines) {
        // No handling happens here: every argument goes on in the same order to
        // handleNativeException2, and anything it throws reaches the caller.
        be.a().x.getNativeExceptionHandler()
                .handleNativeException2(pid, tid, exceptionTime, exceptionAddress, exceptionType, exceptionMessage, exceptionStack, tombstonePath, extraInfo, signalCode, signalCodeType, senderPid, senderTid, senderUid, errorDetail, threadName, extraLines);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. The context
     * matters only on that first call.
     */
    public static synchronized NativeExceptionHandlerRqdImp getInstance(Context context) {
        if(NativeExceptionHandlerRqdImp.instance == null) {
            NativeExceptionHandlerRqdImp.instance = new NativeExceptionHandlerRqdImp(context);
        }

        return NativeExceptionHandlerRqdImp.instance;
    }

    public static synchronized NativeExceptionHandlerRqdImp getInstance() {
        return NativeExceptionHandlerRqdImp.instance;
    }
}
