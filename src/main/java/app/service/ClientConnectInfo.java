/*
 * Value object that ServiceCenter.registerClientConnectService stores per process name in
 * ServiceProcessRegistry.clientInfos.
 */
package app.service;

import app.ipc2.BaseRemoteService;

/**
 * 客户端连接服务进程需要的信息
 */
public class ClientConnectInfo {

    public Class<? extends BaseRemoteService> serviceClass = null;

    public ClientConnectInfo(Class<? extends BaseRemoteService> serviceClz) {
        serviceClass = serviceClz;
    }
}
