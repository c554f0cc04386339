/*
 * Runnable that getGraphicData queues on the thread pool. It sends a request with id 40001001 and
 * wraps the caller's callback in a GraphicDataCallback, so the reply is re-coded by
 * handleLoginResult.
 */
package app.login;

import java.util.List;

public class GraphicDataTask implements Runnable {
    public final LoginNetworkImpl this$0;
    public final List val$urlList;
    public final String val$params;
    public final LoginNetworkImpl.ResultCallback val$callback;

    public GraphicDataTask(LoginNetworkImpl imp, List list, String str, LoginNetworkImpl.ResultCallback resultCallback) {
        this.this$0 = imp;
        this.val$urlList = list;
        this.val$params = str;
        this.val$callback = resultCallback;
    }

    @Override
    public void run() {
        LoginNetworkImpl imp = this.this$0;
        // The task passes itself to the wrapper, which later reads this$0 and val$callback back
        // from it.
        imp.sendRequest(40001001, this.val$urlList, this.val$params, new GraphicDataCallback(this));
    }
}
