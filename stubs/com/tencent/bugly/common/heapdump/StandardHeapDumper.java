package com.tencent.bugly.common.heapdump;

import android.os.Debug;

import java.io.IOException;

/** Stand-in for Bugly's in-process heap dumper (com.tencent.bugly.common.heapdump): Debug.dumpHprofData. */
public class StandardHeapDumper implements IHeapDumper {

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean dump(String path) {
        try {
            Debug.dumpHprofData(path);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
