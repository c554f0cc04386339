/*
 * Three lifecycle hooks forwarded from the host activity.
 */
package com.tencent.tmf.sysweb.api.lifecircle;

/**
 * The host activity's lifecycle, passed on to a web view or a controller.
 */
public interface ILifeCycle {

    void onPause();

    void onResume();

    void onDestroy();
}
