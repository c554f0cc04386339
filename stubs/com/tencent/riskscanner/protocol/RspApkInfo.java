package com.tencent.riskscanner.protocol;

import codec.JceStruct;

/** Stand-in for the virus cloud-check verdict struct (com.tencent.riskscanner.protocol): the verdict on one app. */
public class RspApkInfo extends JceStruct {
    public ReqApkInfo req;
    public int safeLevel;
    public int safeType;
    public int nVirusId;
    public int nCategory;
    public int nAppType;
    public int nProduct;
    public int official;
    public String strRiskName;
    public String strRiskDesc;
    public String strOfficialPackageName;
    public String strOfficialCertMd5;
    public int detectMode;
    public int riskCode;
    public boolean cracked;
    public boolean reflective;
}
