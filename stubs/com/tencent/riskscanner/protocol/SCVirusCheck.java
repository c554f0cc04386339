package com.tencent.riskscanner.protocol;

import java.util.ArrayList;
import java.util.Map;

import codec.JceStruct;

/** Stand-in for the virus cloud-check reply struct (com.tencent.riskscanner.protocol): verdicts and virus names. */
public class SCVirusCheck extends JceStruct {
    public ArrayList<RspApkInfo> vecApkInfo;
    public Map<Integer, VirusInfo> mapVirusInfo;
}
