/*
 * Contract for a byte source that reads into a Buffer and exposes a Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override // java.io.Closeable
    void close() throws IOException;

    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();
}
