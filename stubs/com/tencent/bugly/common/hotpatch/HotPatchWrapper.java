package com.tencent.bugly.common.hotpatch;

/** Stand-in for Bugly's hot-patch info (com.tencent.bugly.common.hotpatch): this build carries no hot patch. */
public class HotPatchWrapper {

    private static final HotPatchWrapper INSTANCE = new HotPatchWrapper();

    public static HotPatchWrapper getInstance() {
        return INSTANCE;
    }

    /** The applied patch number; "" when none is applied. */
    public String getAppHotPatchNum() {
        return "";
    }
}
