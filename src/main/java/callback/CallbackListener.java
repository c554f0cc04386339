/*
 * Callback pair: one method receives a result object, the other an error message.
 */
package callback;

/*
 * 接口回调
 */
public interface CallbackListener {

    void onData(Object data);

    void onError(String message);
}
