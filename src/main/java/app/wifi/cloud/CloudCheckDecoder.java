/*
 * Turns a server reply into an SCGetCloudCheck in three stages. The bytes are first
 * block-decrypted with the MD5 digest of the endpoint bytes as key. The plaintext is then
 * zlib-inflated and parsed as a size-prefixed request packet whose buffer holds a map of named
 * payloads. Only the payload under "resp" is read as the result struct. The map read uses
 * WupRequest's static defaultResponses map as its template, creating it on first use.
 */
package app.wifi.cloud;

import Protocol.MWIFI.SCGetCloudCheck;

import android.util.Log;

import com.qq.taf.RequestPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import codec.JceStream;
import app.zennerex.CommonUtils;

public class CloudCheckDecoder {
    /**
     * Returns null for null or empty input, when inflation fails, or when there is no "resp"
     * entry. Decompressed data shorter than four bytes throws IllegalArgumentException, and parse
     * failures are rethrown wrapped.
     */
    public SCGetCloudCheck decodeCloudCheck(byte[] mData) throws Exception
    {
        Object object = null;
        if (mData != null && mData.length > 0) {
            byte[] wupKey = CommonUtils.md5Digest(CommonUtils.getEndpointBytes());
            //第一次解码
            byte[] decodeData = mData;
            if (wupKey != null && mData.length != 0) {
                // Decryption needs whole 32-bit words and at least two of them; any other length
                // leaves no decrypted data.
                if (mData.length % 4 == 0 && mData.length >= 8) {
                    int vecLen = mData.length >>> 2;
                    int[] vecInt = new int[vecLen];
                    CommonUtils.bytesToInts(mData, vecInt);

                    // The key word count is the key length rounded up to whole ints, with a floor
                    // of four. A 16-byte MD5 digest gives exactly 4, and any missing words stay
                    // zero.
                    int[] keyInt = new int[wupKey.length % 4 == 0 ? wupKey.length >>> 2 : (wupKey.length >>> 2) + 1];
                    if (keyInt.length < 4) {
                        keyInt = new int[4];
                    }

                    for (int i = 0; i < keyInt.length; i++) {
                        keyInt[i] = 0x00000000;
                    }
                    CommonUtils.bytesToInts(wupKey, keyInt);

                    int n = vecInt.length - 1;

                    int y = vecInt[0];
                    int z = vecInt[n];
                    int sum;
                    int e;
                    int p, q;
                    int DELTA = 0x9e3779b9;

                    // XXTEA 解密
                    q = 6 + 52 / (n + 1);
                    // sum starts at the round count times DELTA and drops by DELTA each round, so
                    // the loop ends when it returns to zero even through int wraparound. Example:
                    // 2 words give q = 6 + 52/2 = 32 rounds, and 14 words give 6 + 52/14 = 9.
                    sum = q * DELTA;

                    while (sum != 0) {
                        e = (sum >>> 2) & 3;

                        // Each round restores words from last to first, each one using its
                        // already-restored right neighbour y and its left neighbour z. Word 0 then
                        // takes the last word as its left neighbour.
                        for (p = n; p > 0; p--) {
                            z = vecInt[p - 1];

                            int tee = (y ^ sum) + (z ^ keyInt[(p & 3) ^ e]);
                            int tar = ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));

                            y = vecInt[p] -= (tee^tar);
                        }
                        z = vecInt[n];

                        int tee = (y ^ sum) + (keyInt[e ^ (p & 3)] ^ z);
                        int tar = ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
                        y = vecInt[0] -= (tee ^ tar);

                        sum -= DELTA;
                    }

                    // The last decrypted word holds the plaintext length, which must fit in the n
                    // words before it, at most 4n bytes. Example: 12 input bytes give n = 2, so
                    // the length may be 0 to 8, and anything else yields null.
                    int tailLenth = vecInt[n];
                    if (tailLenth < 0 || tailLenth > (n << 2)) {
                        decodeData = null;
                    } else {
                        decodeData = new byte[tailLenth];
                        CommonUtils.intsToBytes(vecInt, vecInt.length - 1, decodeData);
                    }
                }else {
                    decodeData = null;
                }
            }
            byte[] newData = decodeData;
            //解压
            byte[] data = null;
            // Inflates the decrypted bytes one byte at a time; any failure leaves data null, so
            // the method returns null instead of throwing.
            ByteArrayInputStream b = new ByteArrayInputStream(newData);
            InflaterInputStream inflater = new InflaterInputStream(b);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                int c;
                while ((c = inflater.read()) != -1) {
                    bout.write(c);
                }
                data = bout.toByteArray();
            } catch (Exception e) {
                // 解压失败，data 保持为 null
            } finally {
                try {
                    b.close();
                    inflater.close();
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (data == null) {
                return null;
            }
            Log.i("[ll_MTD_WiFiSDK]", "wup parseServerData, decompress succ, " + newData.length + " -> " + data.length);

            RequestPacket tars = new RequestPacket();
            Map<String, byte[]> newRet = new HashMap<String, byte[]>();
            Map<String, Object> ret = new HashMap<String, Object>();

            tars.iVersion = 3;
            // The first four bytes are a size header, matching the length prefix WupRequest.encode
            // writes, so shorter data cannot be a packet.
            if (data.length < 4) {
                throw new IllegalArgumentException("decode package must include size head");
            }

            try {

                JceStream is = new JceStream(data, 4);
                is.setServerEncoding("UTF-8");
                // Reads the outer packet, then re-points the same stream at its sBuffer to read
                // the inner name-to-bytes map.
                tars.readFrom(is);
                is.wrap(tars.sBuffer);
                // readMap takes its key and value types from this map's single
                // empty-string-to-empty-bytes entry. The map is created lazily and kept for later
                // calls.
                if (WupRequest.defaultResponses == null) {
                    WupRequest.defaultResponses = new HashMap<String, byte[]>();
                    byte temp[] = new byte[0];
                    WupRequest.defaultResponses.put("", temp);
                }
                newRet = is.readMap(WupRequest.defaultResponses, 0, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            //组装解码数据对象
            SCGetCloudCheck mCheck = new SCGetCloudCheck();
            // The "resp" bytes are read as a required struct at tag 0 into a fresh
            // SCGetCloudCheck.
            if (newRet.containsKey("resp")) {
                if (ret.containsKey("resp")) {
                    object = ret.get("resp");
                } else {
                    byte[] data2 = (byte[]) newRet.get("resp");
                    try {
                        JceStream _is = new JceStream();
                        _is.wrap(data2);
                        _is.setServerEncoding("UTF-8");
                        object = _is.readStruct(mCheck, 0, true);
                        if (object != null) {
                            ret.put("resp", object);
                        }
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                }
            }
        }

        return (SCGetCloudCheck) object;
    }
}
