package com.tencent.bugly.common.heapdump;

/** Stand-in for Bugly's heap dumper type (com.tencent.bugly.common.heapdump). */
public interface IHeapDumper {
    boolean isValid();

    boolean dump(String path);
}
