/*
 * Holds the dump registry, a counter and the dump handler, and lazily builds one
 * CompositeDumpListener from the listeners registered with Mutexes.lockC.
 */
package obnenia;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.ArrayList;

import dump.DumpRegistry;
import locks.Mutexes;
import handler.DumpHandler;

/*
 * 转储管理器
 */
public class DumpManager {

    public final DumpRegistry dumpRegistry = new DumpRegistry();   // 转储注册表 对象
    public int dumpCount = 0;
    public CompositeDumpListener listenerProxy;

    public final DumpHandler handler;

    public DumpManager(DumpHandler dumpHandler) {
        this.handler = dumpHandler;
    }

    public FdDumpListener getDumpListener() {
        // Built only on the first call, so listeners registered afterwards are not included.
        if (this.listenerProxy == null) {

            ArrayList arrayList = new ArrayList();

            for (IBaseListener iBaseListener : (ArrayList<IBaseListener>) Mutexes.lockC.getListeners()) {
                // Each registered listener must be an FdDumpListener, or the cast throws
                // ClassCastException.
                arrayList.add((FdDumpListener) iBaseListener);
            }

            this.listenerProxy = new CompositeDumpListener(arrayList);

        }

        return this.listenerProxy;
    }
}
