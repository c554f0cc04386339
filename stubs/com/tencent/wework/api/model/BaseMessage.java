package com.tencent.wework.api.model;

/** Stand-in for the WeCom SDK's message base (com.tencent.wework.api.model.BaseMessage). */
public abstract class BaseMessage {
}
