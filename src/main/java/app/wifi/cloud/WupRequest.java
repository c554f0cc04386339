/*
 * Builds an outgoing request packet. Callers serialize named values into buffers with put3, then
 * encode wraps the buffer map into the packet and prefixes it with the total length.
 * CloudCheckDecoder also reads the static defaultResponses map when parsing replies.
 */
package app.wifi.cloud;

import com.qq.taf.RequestPacket;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

import codec.TarsOutputStream;
import codec.TarsUtils;

public class WupRequest {
    public static HashMap<String, byte[]> defaultResponses;
    public String encoding = "UTF-8";
    public RequestPacket packet;
    public HashMap<String, byte[]> buffers;
    public HashMap<String, Object> params;

    public WupRequest() {
        packet = new RequestPacket();
        buffers = new HashMap<>();
        params = new HashMap<>();
        packet.iVersion = 3;
    }

    /**
     * Missing servant and function names become empty strings before writing. Example: a 96-byte
     * serialized packet yields a 100-byte array whose first four bytes hold 100, big-endian,
     * counting the prefix itself.
     */
    public byte[] encode() {
        if (packet.sServantName == null)
            packet.sServantName = "";
        if (packet.sFuncName == null)
            packet.sFuncName = "";
        TarsOutputStream hos = new TarsOutputStream(0);
        hos.setServerEncoding(encoding);
        hos.writeMap(buffers, (int) 0);
        packet.sBuffer = TarsUtils.toBytes(hos.getBuffer());
        TarsOutputStream bos = new TarsOutputStream(0);
        bos.setServerEncoding(encoding);
        packet.writeTo(bos);
        byte[] buffer = TarsUtils.toBytes(bos.getBuffer());

        int totalSize = buffer.length + 4;
        ByteBuffer sendBuffer = ByteBuffer.allocate(totalSize);
        sendBuffer.putInt(totalSize);
        sendBuffer.put(buffer);
        sendBuffer.flip();
        return sendBuffer.array();
    }

    public <T> void put3(String sName, T t) {
        // Names starting with a dot, null values and Sets are rejected. Each value is written at
        // tag 0 and replaces any earlier value under the same name.
        if (sName.startsWith(".") || t == null || (t instanceof Set)) {
            throw new IllegalArgumentException("wup put err");
        }

        TarsOutputStream bos = new TarsOutputStream();
        bos.setServerEncoding(encoding);
        bos.write(t, (int) 0);
        byte[] temp = TarsUtils.toBytes(bos.getBuffer());
        buffers.put(sName, temp);
    }
}
