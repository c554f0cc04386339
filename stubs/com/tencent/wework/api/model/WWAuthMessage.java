package com.tencent.wework.api.model;

/** Stand-in for the WeCom SDK's sign-in messages (com.tencent.wework.api.model.WWAuthMessage). */
public class WWAuthMessage {

    /** The sign-in request: the app's schema, corp id, agent id and its own state. */
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    /** The answer: errCode 0 with the sign-in code, else an error. */
    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;
    }
}
