package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/** Stand-in for the WeCom SDK's answer handler (com.tencent.wework.api.IWWAPIEventHandler). */
public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
