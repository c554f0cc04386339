package result;

/** Stand-in for the DingTalk SDK's answer (result): errCode 0 with the sign-in code, and the request's state. */
public class ShareResult {
    public int errCode;
    public String errStr;
    public String code;
    public String state;
}
