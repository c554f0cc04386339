/*
 * Declares what a caller can ask of the container: load a URL, set the title, create and apply a
 * Builder, register handlers by action name, go back and show a dialog. withBuilder returns a
 * service, so calls can chain.
 */
package com.tencent.uem.h5container.api;

import android.content.Context;
import android.view.View;

import app.h5hook.ActivityLifecycleHandler;

public interface IH5ContainerService {
    void loadUrl(String url);

    void setTitle(String title);

    Builder createBuilder(Context context);

    IH5ContainerService withBuilder(Builder builder);

    void registerCallback(String action, ActionCallback callback);

    void goBack(String action);

    void showDialog(String url, ActivityLifecycleHandler handler, View.OnClickListener confirmListener,
                    View.OnClickListener cancelListener, boolean isClear);

    interface ActionCallback {
        void onAction(String params, ResultCallback resultCallback);
    }

    interface ResultCallback {
        void onResult(String ret);
    }
}
