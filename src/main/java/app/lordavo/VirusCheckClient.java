/*
 * Packs a CSVirusCheck into the encrypted wire format and unpacks the server's reply into an
 * SCVirusCheck. encodeRequest serializes a packet holding phone type, user info and the request,
 * then deflates it and encrypts it with a key hashed from the endpoint bytes. decodeResponse
 * undoes those steps in reverse: it decrypts with the same key, inflates, reads the packet and
 * decodes its "resp" entry. phoneType and userInfo are built on the first encode and reused
 * afterwards, so values set on them beforehand are sent.
 */
package app.lordavo;

import com.qq.taf.RequestPacket;
import com.tencent.riskscanner.protocol.CSVirusCheck;
import com.tencent.riskscanner.protocol.PhoneType;
import com.tencent.riskscanner.protocol.SCVirusCheck;
import com.tencent.riskscanner.protocol.UserInfo;

import app.main.AppHelper;
import app.zennerex.CommonUtils;
import com.tencent.tmf.cipher.api.XxTeaCipher;
import app.packageinfo.WupPacketBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.InflaterInputStream;

import q1.JceStream;

public class VirusCheckClient {
    public UserInfo userInfo = null;
    public PhoneType phoneType = null;


    /**
     * Returns null for null or empty input, for ciphertext that fails the length checks, for data
     * that does not inflate, or when the packet lacks "resp"; a malformed packet throws.
     */
    public SCVirusCheck decodeResponse(byte[] bArr) throws Exception {
        byte[] bArr2;
        byte[] decrypt = bArr;
        SCVirusCheck sCVirusCheck = null;
        if (bArr == null || bArr.length <= 0) {
            return null;
        }

        // With a null key the input skips decryption and goes straight to inflation.
        byte[] key = CommonUtils.md5Digest(CommonUtils.getEndpointBytes());
        if (key != null && bArr.length != 0) {
            // The ciphertext must be whole 32-bit words, at least two of them; anything else
            // yields null.
            if (bArr.length % 4 == 0 && bArr.length >= 8) {
                // XXTEA decryption
                int wordCount = bArr.length >>> 2;
                int[] data = new int[wordCount];
                CommonUtils.bytesToInts(bArr, data);
                int keyWordCount;
                // The key is spread over at least four words, zero-padded; a 16-byte MD5 digest
                // fills exactly four.
                if (key.length % 4 == 0) {
                    keyWordCount = key.length >>> 2;
                } else {
                    keyWordCount = (key.length >>> 2) + 1;
                }
                if (keyWordCount < 4) {
                    keyWordCount = 4;
                }
                int[] keyWords = new int[keyWordCount];
                for (int i = 0; i < keyWordCount; i++) {
                    keyWords[i] = 0;
                }
                CommonUtils.bytesToInts(key, keyWords);
                int last = wordCount - 1;
                int y = data[0];
                // Runs 52/n + 6 rounds for n data words, counting sum down from rounds times the
                // constant to zero; 16 bytes give n = 4 and 19 rounds.
                for (int sum = (52 / (last + 1) + 6) * -1640531527; sum != 0; sum -= -1640531527) {
                    int e = sum >>> 2 & 3;
                    int p;
                    int prev;
                    // Words are updated from last down to 1, each using its left neighbour as z
                    // and the word just updated as y. Word 0 then wraps round, taking the last
                    // word as z, with p left at 0 for the key index.
                    for (p = last; p > 0; p = prev) {
                        prev = p - 1;
                        int z = data[prev];
                        y = data[p] - ((y ^ sum) + (z ^ keyWords[p & 3 ^ e])
                                ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                        data[p] = y;
                    }
                    int z = data[last];
                    y = data[0] - ((y ^ sum) + (keyWords[e ^ p & 3] ^ z)
                            ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                    data[0] = y;
                }
                // the last word holds the plain length
                int size = data[last];
                // The stored length must fit in the words before it: for 16 bytes last is 3, so 0
                // to 12 plain bytes are copied, and any other value gives null.
                if (size >= 0 && size <= last << 2) {
                    decrypt = new byte[size];
                    CommonUtils.intsToBytes(data, last, decrypt);
                } else {
                    decrypt = null;
                }
            } else {
                decrypt = null;
            }
        }

        if (decrypt == null) {
            bArr2 = null;
        } else {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decrypt);
            InflaterInputStream inflaterInputStream = new InflaterInputStream(byteArrayInputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // Inflates byte by byte until end of stream. An Exception while reading closes the
                // streams and gives null, and any other Throwable is rethrown after closing.
                while (true) {
                    int read = inflaterInputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                try {
                    byteArrayInputStream.close();
                    inflaterInputStream.close();
                    byteArrayOutputStream.close();
                } catch (IOException e10) {
                    e10.printStackTrace();
                }
                bArr2 = byteArray;
            } catch (Exception e11) {
                byte[] bArr3 = null;
                try {
                    byteArrayInputStream.close();
                    inflaterInputStream.close();
                    byteArrayOutputStream.close();
                    bArr2 = bArr3;
                } catch (IOException e12) {
                    e12.printStackTrace();
                    bArr2 = bArr3;
                }
            } catch (Throwable th2) {
                try {
                    byteArrayInputStream.close();
                    inflaterInputStream.close();
                    byteArrayOutputStream.close();
                } catch (IOException e13) {
                    e13.printStackTrace();
                }
                throw th2;
            }
        }
        if (bArr2 == null) {
            return null;
        }
        RequestPacket requestPacket = new RequestPacket();
        HashMap<String, byte[]> hashMap = new HashMap<>();
        HashMap<String, Object> hashMap2 = new HashMap<>();

        requestPacket.iVersion = 3;
        // The decoded packet starts with a 4-byte size head, so shorter data is rejected and
        // reading begins at offset 4.
        if (bArr2.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        try {
            JceStream wup2 = new JceStream(bArr2, 4);
            wup2.setServerEncoding("UTF-8");
            requestPacket.readFrom(wup2);
            wup2.wrap(requestPacket.sBuffer);
            // The shared template map passed to readMap is created once and then reused by every
            // call.
            if (WupPacketBuilder.buffersShare == null) {
                HashMap hashMap3 = new HashMap();
                WupPacketBuilder.buffersShare = hashMap3;
                hashMap3.put("", new byte[0]);
            }
            hashMap = (HashMap) wup2.readMap(WupPacketBuilder.buffersShare, 0, false);
        } catch (Exception e11) {
            throw new RuntimeException(e11);
        }
        SCVirusCheck sCVirusCheck2 = new SCVirusCheck();
        // Without a "resp" key the result stays null; a failure decoding the entry is rethrown as
        // a checked Exception.
        if (hashMap.containsKey("resp")) {
            if (hashMap2.containsKey("resp")) {
                return (SCVirusCheck) hashMap2.get("resp");
            }
            byte[] bArr4 = (byte[]) hashMap.get("resp");
            try {
                JceStream wup22 = new JceStream();
                wup22.wrap(bArr4);
                wup22.setServerEncoding("UTF-8");
                sCVirusCheck = (SCVirusCheck) wup22.read(sCVirusCheck2, 0, true);
                if (sCVirusCheck != null) {
                    hashMap2.put("resp", sCVirusCheck);
                }
            } catch (Exception e10) {
                throw new Exception(e10);
            }
        }
        return sCVirusCheck;
    }

    /**
     * Each call uses a fresh WupPacketBuilder. Deflating comes before encryption, mirroring
     * decodeResponse's decrypt-then-inflate order; any exception, or a null from deflate, gives
     * null.
     */
    public byte[] encodeRequest(CSVirusCheck cSVirusCheck) {
        try {
            WupPacketBuilder wupPacketBuilder = new WupPacketBuilder();
            RequestPacket requestPacket = wupPacketBuilder.packet;
            requestPacket.iRequestId = 3;
            requestPacket.sServantName = "viruscheck";
            requestPacket.sFuncName = "VirusCheckSecureServer";
            wupPacketBuilder.encoding = "UTF-8";
            if (this.phoneType == null) {
                this.phoneType = new PhoneType();
            }
            wupPacketBuilder.put2("phonetype", this.phoneType);
            if (this.userInfo == null) {
                this.userInfo = new UserInfo();
            }
            wupPacketBuilder.put2("userinfo", this.userInfo);
            wupPacketBuilder.put2("req", cSVirusCheck);
            byte[] deflate = AppHelper.deflate(wupPacketBuilder.encode());
            if (deflate != null) {
                return XxTeaCipher.encryptV2(deflate, CommonUtils.md5Digest(CommonUtils.getEndpointBytes()));
            }
        } catch (Exception e10) {
        }
        return null;
    }

}
