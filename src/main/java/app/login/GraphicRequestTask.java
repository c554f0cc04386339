/*
 * Runnable that sends a request with id 40001001 from whichever thread runs it. It replaces the
 * caller's callback with an inline one that re-derives the code through handleLoginResult. The
 * result matches GraphicDataTask, except that the callback is anonymous instead of a separate
 * GraphicDataCallback.
 */
package app.login;

import java.util.List;

public class GraphicRequestTask implements Runnable {
    public final LoginNetworkImpl this$0;
    public final List val$urlList;
    public final String val$params;
    public final LoginNetworkImpl.ResultCallback val$callback;

    public GraphicRequestTask(LoginNetworkImpl imp, List list, String str, LoginNetworkImpl.ResultCallback resultCallback) {
        this.this$0 = imp;
        this.val$urlList = list;
        this.val$params = str;
        this.val$callback = resultCallback;
    }

    @Override
    public void run() {
        this.this$0.sendRequest(40001001, this.val$urlList, this.val$params, new LoginNetworkImpl.ResultCallback() {
            @Override
            public void onResult(int retCode, String retResult) {
                // The code computed by LoginRetCodeHandler is dropped; the raw retResult is parsed
                // again, and only its top-level errorCode decides the code.
                LoginNetworkImpl.handleLoginResult(GraphicRequestTask.this.this$0, retResult, GraphicRequestTask.this.val$callback);
            }
        });
    }
}
