/*
 * Builds a length-prefixed request packet. put2 encodes named values into the buffers map.
 * encode() serializes that map into the packet's sBuffer, then writes the whole RequestPacket and
 * adds a 4-byte length in front. Values must be added with put2 before encode() is called, or they
 * are not included.
 */
package app.packageinfo;

import com.qq.taf.RequestPacket;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

import q1.f;
import q1.h_2;

public class WupPacketBuilder {
    public String encoding = "UTF-8";
    public RequestPacket packet;
    public HashMap<String, byte[]> buffers;
    public HashMap<String, Object> values;

    public WupPacketBuilder() {
        this.packet = new RequestPacket();
        this.buffers = new HashMap();
        this.values = new HashMap();

        // Every packet from this builder carries version 3.
        this.packet.iVersion = 3;

    }

    public byte[] encode() {
        if (this.packet.sServantName == null) {
            this.packet.sServantName = "";
        }

        if (this.packet.sFuncName == null) {
            this.packet.sFuncName = "";
        }

        // Each output stream is given the encoding field before writing. The buffers map is
        // written at tag 0 and becomes sBuffer before the packet itself is written.
        f tarsOut = new f(0);
        tarsOut.d(this.encoding);
        tarsOut.u(this.buffers, 0);
        this.packet.sBuffer = h_2.E(tarsOut.a());
        tarsOut = new f(0);
        tarsOut.d(this.encoding);
        this.packet.writeTo(tarsOut);

        byte[] _body = h_2.E(tarsOut.a());
        // Packet layout: 4-byte total length followed by the encoded body
        int nTotalPackageLen = 4 + _body.length;

        ByteBuffer bb = ByteBuffer.allocate(nTotalPackageLen);

        // ByteBuffer is big-endian by default, and the length counts itself. For example, a
        // 100-byte body gives 104 as the prefix and a 104-byte array. flip() does not change what
        // array() returns.
        bb.putInt(nTotalPackageLen).put(_body).flip();

        return bb.array();
    }

    /**
     * Names starting with ".", null values and Sets are rejected with the same exception. Anything
     * else is encoded at tag 0 and replaces any earlier entry with the same name.
     */
    public <T> void put2(String name, T t) {
        if (name.startsWith(".")) {
            throw new IllegalArgumentException("wup put err");
        } else if (t == null) {
            throw new IllegalArgumentException("wup put err");
        } else if (t instanceof Set) {
            throw new IllegalArgumentException("wup put err");
        } else {
            f _os = new f();
            _os.d(this.encoding);
            _os.q(t, 0);
            byte[] bt = h_2.E(_os.a());
            this.buffers.put(name, bt);
        }
    }

    public static HashMap<String, byte[]> buffersShare;
}
