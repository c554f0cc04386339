/*
 * Contract for a byte destination: write takes byteCount bytes from a Buffer, alongside flush,
 * close and a Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable
    void close() throws IOException;

    @Override // java.io.Flushable
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer source, long byteCount) throws IOException;
}
