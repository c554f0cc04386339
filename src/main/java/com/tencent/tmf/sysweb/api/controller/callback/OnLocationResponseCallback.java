/*
 * Location result callback: coordinates with horizontal and vertical accuracy on success, or an
 * error message with an int type.
 */
package com.tencent.tmf.sysweb.api.controller.callback;

public interface OnLocationResponseCallback {

    void onSuccessResponse(double latitude, double longitude, float horizontalAccuracy, float verticalAccuracy);

    void onErrorResponse(String errMsg, int type);
}
