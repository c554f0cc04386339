/*
 * Wraps each OkHttp call. When the request headers mark the body as encrypted, the outgoing body
 * is optionally gzipped, AES-encrypted and Base64-encoded, and a successful response body is
 * undone in the reverse order. Header checks and key choice come from NetworkHeaderUtil and are
 * always read from the request, so both directions use the same key and the same gzip setting. A
 * second public entry point decrypts responses that were obtained outside the chain.
 */
package app.network;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Encrypts the request body and decrypts the response body when the request carries
 * Content-Encrypt v2: AES/CBC with the MD5 of the key that X-Checktype selects (common or master
 * key), Base64 text on the wire, gzip inside when Content-EncodingEx is gzip.
 */
public class EncryptionInterceptor implements Interceptor {

    public final String mid;

    public EncryptionInterceptor(String mid) {
        this.mid = mid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The response is decrypted against the original request. Only its headers matter, and the
        // rewritten request carries the same headers.
        return decryptResponse(request, chain.proceed(encryptRequest(request)));
    }

    public Request encryptRequest(Request request) throws IOException {
        RequestBody body = request.body();
        // Requests without a body, or without the encryption header, pass through untouched.
        if (body == null || !NetworkHeaderUtil.isContentEncrypted(request.headers())) {
            return request;
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The whole body is buffered in memory and then replaced by the encrypted text.
        byte[] data = buffer.readByteArray();
        if (NetworkHeaderUtil.isGzipEncoded(request.headers())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close writes the gzip trailer; taking the bytes before it would give a truncated
            // stream.
            gzip.close();
            data = out.toByteArray();
        }
        // NO_WRAP keeps the Base64 on one line, and the response is decoded with the same flag.
        String text = Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, NetworkHeaderUtil.selectKey(request.headers()), data), Base64.NO_WRAP);
        // Keeps the method and content type; only the body is swapped for the Base64 text.
        return request.newBuilder().method(request.method(), RequestBody.create(body.contentType(), text)).build();
    }

    /**
     * The NGN channel answers outside the interceptor chain; its response is decrypted here.
     */
    public Response decryptResponse(String url, Response response) throws IOException {
        // Takes its headers from the request recorded in the response itself.
        return decryptResponse(response.request(), response);
    }

    private Response decryptResponse(Request request, Response response) throws IOException {
        ResponseBody body = response.body();
        // Unsuccessful responses come back as they are, so a plain error body is never handed to
        // the cipher.
        if (body == null || !response.isSuccessful() || !NetworkHeaderUtil.isContentEncrypted(request.headers())) {
            return response;
        }
        // string() consumes the body, so every path below has to build a new ResponseBody.
        String text = body.string();
        if (TextUtils.isEmpty(text)) {
            // An empty body has nothing to decrypt, but it still needs rewrapping because the
            // original has already been read.
            return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
        }
        byte[] data = crypt(Cipher.DECRYPT_MODE, NetworkHeaderUtil.selectKey(request.headers()), Base64.decode(text, Base64.NO_WRAP));
        if (NetworkHeaderUtil.isGzipEncoded(request.headers())) {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            Buffer plain = new Buffer();
            plain.readFrom(gzip);
            data = plain.readByteArray();
        }
        // Only the length is logged, never the decrypted content.
        LogWrapper.info("HttpProxy_Interceptor_NetworkService", "decrypted " + data.length + " bytes, mid " + mid + ", " + request.url());
        MediaType type = body.contentType();
        return response.newBuilder().body(ResponseBody.create(type, data)).build();
    }

    private static byte[] crypt(int mode, String key, byte[] data) throws IOException {
        try {
            // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the length of the
            // selected key string.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(("" + key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(CommonUtils.iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Wrapping the failure as an IOException lets a bad key or corrupt ciphertext surface
            // as an ordinary call failure.
            throw new IOException("Content-Encrypt v2: " + e.getMessage(), e);
        }
    }
}
