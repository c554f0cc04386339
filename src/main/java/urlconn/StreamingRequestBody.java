/*
 * Buffers a request body written through outputStream and sends it as one fixed-length body.
 * prepareToSendRequest must run after writing. When the request lacks Content-Length, it closes
 * the stream, records the buffer's b_4 size, and rebuilds the request without Transfer-Encoding
 * and with that length. writeTo then copies the buffer into the sink.
 */
package urlconn;

import java.io.IOException;

import md.z_2;

import okio.e_2;
import okio.f;
import okio.y_2;

public final class StreamingRequestBody extends OutputStreamRequestBody {
    public final e_2 buffer = new e_2();

    /**
     * Stays -1 when the request already carried Content-Length, since prepareToSendRequest then
     * returns early.
     */
    public long contentLength = -1;


    public StreamingRequestBody(long maxBufferSize) {
        timeout = y_2.d;
        expectedContentLength = maxBufferSize;
        outputStream = new RequestBodyOutputStream(this, maxBufferSize, buffer);
    }

    @Override
    public long getContentLength() throws IOException {
        return contentLength;
    }

    @Override
    public void writeTo(f sink) throws IOException {
        buffer.m(sink.a(), 0, buffer.b_4);
    }

    @Override
    public z_2 prepareToSendRequest(z_2 originalRequest) throws IOException {
        String contentLength = originalRequest.c.b("Content-Length");
        if (contentLength != null) {
            return originalRequest;
        } else {
            // 确保输出流被close
            outputStream.close();

            this.contentLength = buffer.b_4;

            z_2.a_2 builder = new z_2.a_2(originalRequest);
            builder.c.e("Transfer-Encoding");
            builder.c("Content-Length", Long.toString(buffer.b_4));
            return builder.b();
        }
    }
}
