package com.tencent.riskscanner.protocol;

import java.util.ArrayList;

import codec.JceStruct;

/** Stand-in for the virus cloud-check request struct (com.tencent.riskscanner.protocol): environment and apps. */
public class CSVirusCheck extends JceStruct {
    public ReqEnvInfo env;
    public ArrayList<ReqApkInfo> vecApkInfo;
}
