/*
 * Gzip-compresses byte arrays and inflates gzip data back into UTF-8 text, optionally
 * Base64-decoding the input first. The two decompressors take the input as a String or as raw
 * bytes, and each uses a different Base64 decoder.
 */
package app.util2;

import com.gardatec.utils.TSMProxyService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] gzipCompress(byte[] dataBytes) throws IOException {
        // Empty input returns null rather than a header-only gzip stream.
        if (dataBytes.length <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(dataBytes);
        // close() writes the gzip trailer; reading out before it would give incomplete data.
        gzip.close();
        byte[] compressed = out.toByteArray();
        return compressed;
    }

    public static String decompressString(String data, boolean base64) throws IOException {
        // Null or empty data is returned unchanged.
        String outStr = data;
        if (data != null && data.length() > 0) {
            // Without base64, the characters are encoded with the platform default charset and
            // those bytes are read as gzip data.
            byte[] bytes = base64 ? TSMProxyService.getInstance().base64Decode(data) : data.getBytes();
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            GZIPInputStream gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[8192];
            int count;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((count = gzip.read(buf)) > 0) {
                bos.write(buf, 0, count);
            }
            outStr = bos.toString("UTF-8");
        }
        return outStr;
    }

    public static String decompressBytesToString(byte[] compressed, boolean base64) throws IOException {
        if (compressed != null && compressed.length > 0) {
            byte[] bt;
            if (base64) {
                bt = CodecUtils.Base64Codec.decode(compressed, 2);
            } else {
                bt = compressed;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bt);
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        }
        // Null or empty input gives an empty string, unlike decompressString, which returns its
        // input.
        return "";
    }

}
