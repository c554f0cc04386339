package com.tencent.bugly.common.heapdump;

/** Stand-in for Bugly's forked-process heap dumper (com.tencent.bugly.common.heapdump): needs its native library, absent here. */
public class ForkJvmHeapDumper implements IHeapDumper {

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean dump(String path) {
        return false;
    }
}
