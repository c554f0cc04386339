package com.tencent.riskscanner.protocol;

import codec.JceStruct;

/** Stand-in for the virus cloud-check environment struct (com.tencent.riskscanner.protocol). */
public class ReqEnvInfo extends JceStruct {
    public int nCloudCheckVersion;
    public int language;
    public int requestType;
    public int nEngineVersion;
    public int nVirusBaseVersion;
    public String context;
    public int nFeatureEngineVersion;
    public int nNeedReq;
}
