/*
 * Holds the state shared by web view wrappers: a numeric id, a JavaScript bridge controller, an
 * external controller and an observer of Wi-Fi state. The observer is built on the first
 * addNetworkObserver call and forwards qualifying changes to page script as a network-status
 * event; destroyWebView unregisters it. attachToWindow asks the external UI controller to show the
 * view. AbsSafeWebView calls addNetworkObserver from its constructor and this destroyWebView first
 * during teardown.
 */
package com.tencent.tmf.sysweb.api.webview;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.impl.jsbridge.event.OnNetworkStatusChange;

import external.ExternalController;
import app.jsbridge.JsBridgeController;
import app.netutil.NullChecks;
import app.packages.NetworkConfig;
import app.packages.WifiStateEvent;

@SuppressWarnings("unchecked")
public abstract class Container<T, S> implements ISafeWebView<T, S> {

    /**
     * The view argument is not stored here; subclasses keep their own reference.
     */
    public Container(T view) {
    }


    public int mID;
    /**
     * Field initializers run inside the subclass's super call, so the bridge receives this
     * container before the subclass has stored its WebView.
     */
    public IJsController mJsController = new JsBridgeController(this);
    public IExternalController mExternalController = new ExternalController(1);

    public Observer mNetworkObserver;

    public void addNetworkObserver() {
        try {
            if (NullChecks.isNull(mNetworkObserver)) {
                mNetworkObserver = new Observer<WifiStateEvent>() {
                    @Override
                    public void onChanged(@Nullable WifiStateEvent wifiStateEvent) {
                        if (wifiStateEvent != null) {
                            // A disconnect, or a connected state with a known network type (not
                            // -1), sends the event to page script.
                            if (!wifiStateEvent.connected || wifiStateEvent.networkType != -1) {
                                new OnNetworkStatusChange().sendEvent(Container.this);
                            }
                        }
                    }
                };
            }
            // Registration runs on every call, not only when the observer is first built; failures
            // are swallowed.
            NetworkConfig.InstanceHolder.instance.wifiState.addObserver(mNetworkObserver);
        } catch (Throwable ignored) {

        }
    }

    @Override
    public int getID() {
        return mID;
    }

    @Override
    public void setID(int id) {
        mID = id;
    }

    @Override
    public IJsController getJsController() {
        return mJsController;
    }

    @Override
    public IExternalController getExternalController() {
        return mExternalController;
    }

    public void attachToWindow() {
       try {
           getExternalController().getUIController().showWebView();
       } catch (Throwable ignored){
       }
    }

    /**
     * Only unregisters the observer; the field keeps it, so a later addNetworkObserver registers
     * the same instance again.
     */
    @Override
    public void destroyWebView() {
        try {
            if (NullChecks.nonNull(mNetworkObserver)) {
                NetworkConfig.InstanceHolder.instance.wifiState.removeObserver(mNetworkObserver);
            }
        } catch (Throwable ignored) {

        }
    }
}
