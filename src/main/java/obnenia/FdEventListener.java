/*
 * Reacts to file-descriptor events from a message queue by reading one chunk and checking its
 * first byte, and stops listening when reading throws.
 */
package obnenia;

import android.os.MessageQueue;

import androidx.annotation.NonNull;

import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.fd.FdLeakMonitor;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/*
 * fd事件侦听器
 */
public class FdEventListener implements MessageQueue.OnFileDescriptorEventListener {
    @Override // android.os.MessageQueue.OnFileDescriptorEventListener
    public int onFileDescriptorEvents(@NonNull FileDescriptor fileDescriptor, int events) {
        // Only an exact mask of 1 triggers the read; a combined mask such as 5 skips the read and
        // still returns 1.
        if (events == 1) { // 有可读事件
            try {
                FileInputStream fis = new FileInputStream(fileDescriptor);
                byte[] buffer = new byte[1024];
                // A single read of up to 1024 bytes; at end of stream it returns -1 and nothing
                // happens.
                int readSize = fis.read(buffer);
                if (readSize > 0) {
                    // 处理读取到的数据：首字节为 'e' 时开启泄漏检测
                    if (buffer[0] == 101) {
                        FdLeakMonitor.getInstance().d(true);
                    }
                }
            } catch (Throwable th) {
                FdLeakMonitor.nEnableLeakDetectThisTime(false);
                Logger.g.b("RMonitor_ObneNia_Monitor", th);
                // 返回 0 以取消监听
                return 0;
            }
        }
        // Returning 1 keeps listening for input events.
        return 1;
    }
}
