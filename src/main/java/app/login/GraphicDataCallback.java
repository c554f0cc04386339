/*
 * Passes a network result to LoginNetworkImpl.handleLoginResult, together with the callback held
 * by the GraphicDataTask that created it.
 */
package app.login;

public class GraphicDataCallback implements LoginNetworkImpl.ResultCallback {
    public final GraphicDataTask this$1;

    public GraphicDataCallback(GraphicDataTask graphicDataTask) {
        this.this$1 = graphicDataTask;
    }

    @Override
    public void onResult(int code, String data) {
        // The incoming code is ignored; only the response string decides the final code.
        LoginNetworkImpl imp = this.this$1.this$0;
        LoginNetworkImpl.handleLoginResult(imp, data, this.this$1.val$callback);
    }
}
