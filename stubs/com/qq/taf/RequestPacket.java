package com.qq.taf;

import java.util.Map;

import codec.JceStruct;

/** Stand-in for the TAF request packet (com.qq.taf.RequestPacket): the envelope of a WUP call. */
public class RequestPacket extends JceStruct {
    public short iVersion;
    public byte cPacketType;
    public int iMessageType;
    public int iRequestId;
    public String sServantName = "";
    public String sFuncName = "";
    public byte[] sBuffer = new byte[0];
    public int iTimeout;
    public Map<String, String> context;
    public Map<String, String> status;
}
