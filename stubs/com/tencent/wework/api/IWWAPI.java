package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/** Stand-in for the WeCom SDK's API (com.tencent.wework.api.IWWAPI): the calls that the app makes. */
public interface IWWAPI {

    /** Which WeCom build is addressed. */
    enum WWAppType {
        WwAppTypeDefault,
        WwAppTypeLocal
    }

    boolean isWWAppInstalled(WWAppType type);

    void addPackageName(String packageName);

    boolean isWWAppSupportAPI();

    boolean registerApp(String schema);

    boolean sendMessage(BaseMessage message, WWAppType type, IWWAPIEventHandler handler);

    void detach();
}
