package larksso;

/** Stand-in for the Lark SSO SDK's callback (larksso): the sign-in code, or an error code (-1 .. -6). */
public interface LarkSsoCallback {
    void onSuccess(String code, String state);

    void onError(int errorCode);
}
