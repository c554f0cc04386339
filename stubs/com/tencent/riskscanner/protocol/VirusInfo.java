package com.tencent.riskscanner.protocol;

import codec.JceStruct;

/** Stand-in for the virus description struct (com.tencent.riskscanner.protocol). */
public class VirusInfo extends JceStruct {
    public String strName;
    public String strDesc;
}
