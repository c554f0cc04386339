/*
 * Returns the first dumper that reports valid, trying ForkJvmHeapDumper before StandardHeapDumper,
 * or a new StandardHeapDumper when neither does.
 */
package heapdump;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.heapdump.IHeapDumper;
import com.tencent.bugly.common.heapdump.StandardHeapDumper;

public class HeapDumperSelector {
    public static final IHeapDumper[] dumpers = {
            new ForkJvmHeapDumper(), new StandardHeapDumper()
    };

    public static IHeapDumper selectDumper() {
        for (IHeapDumper dumper : dumpers) {
            if (dumper.isValid()) return dumper;
        }
        return new StandardHeapDumper();
    }
}
