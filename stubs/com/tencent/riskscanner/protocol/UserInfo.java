package com.tencent.riskscanner.protocol;

import codec.JceStruct;

/** Stand-in for the caller's user struct (com.tencent.riskscanner.protocol); the app sets none of its fields. */
public class UserInfo extends JceStruct {
}
