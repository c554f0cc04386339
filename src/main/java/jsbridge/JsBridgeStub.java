/*
 * Binder stub that serves remote JS API calls in the hosting process: invokeBridge looks up the
 * named API in JSBridgeEngine and hands it the JSON arguments and the H5Callback. FACTORY builds
 * instances through create.
 */
package jsbridge;

import android.os.RemoteException;

import com.tencent.tmf.sysweb.api.jsbridge.JSBridgeEngine;

import app.netutil.Singleton;

import tmf.web.ipc.H5Callback;
import tmf.web.ipc.IRemoteJsBridge;

public class JsBridgeStub extends IRemoteJsBridge.RemoteJsBridgeStub {

    public static Singleton<JsBridgeStub> FACTORY = new Singleton<JsBridgeStub>() {
        @Override
        public JsBridgeStub create() {
            return new JsBridgeStub();
        }
    };

    @Override
    public void invokeBridge(String method, String jsonArgs, H5Callback cb) throws RemoteException {
        JSBridgeEngine.get().findJsApi(method).onJsCallNative(jsonArgs, cb);
    }

}
