package com.tencent.bugly.common.heapdump;

import android.os.Debug;

import java.io.File;
import java.io.IOException;

/** Stand-in for Bugly's in-process heap dumper (com.tencent.bugly.common.heapdump): Debug.dumpHprofData; done when the file is there. */
public class StandardHeapDumper implements IHeapDumper {

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean dump(String path) {
        try {
            Debug.dumpHprofData(path);
            return new File(path).isFile();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
