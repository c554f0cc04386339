package com.tencent.uem.h5container;

import com.tencent.tmf.sysweb.api.ipc.AbsRemoteService;

/**
 * The container's bridge service: other processes of the app bind it (JSBridgeEngine) to offer
 * their JS APIs to the container's pages.
 */
public class H5RemoteService extends AbsRemoteService {
}
