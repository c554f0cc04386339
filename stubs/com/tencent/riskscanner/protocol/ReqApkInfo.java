package com.tencent.riskscanner.protocol;

import java.util.ArrayList;

import codec.JceStruct;

/** Stand-in for the virus cloud-check app struct (com.tencent.riskscanner.protocol): one installed app. */
public class ReqApkInfo extends JceStruct {
    public int nReqSeqNo;
    public byte[] binFileMD5;
    public String strPackageName;
    public byte[] binCertMD5;
    public ArrayList<byte[]> vecCertMd5;
    public long nFileSize;
    public String strSoftName;
    public int nVersionCode;
    public String strVersionName;
    public int nFlag;
    public String strDexSha1;
    public int safeLevel;
    public int nVirusId;
    public int nCategory;
    public ArrayList<Integer> vecPluginId;
    public int nAppType;
    public boolean bWithTransportRisk;
    public int nProduct;
    public int official;
}
