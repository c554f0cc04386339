/*
 * Declares the lookup and registration calls of a service center; ServiceManager wraps an
 * implementation of it in a proxy and asks it for services it has not cached.
 */
package com.tencent.tmf.android.api;

public interface IServiceCenter {

    <T> T getService(Class<T> serviceClazz);

    <T> T getServices(Class<T> serviceClazz);

    void registerClientConnectService(String dlgName, Class<?> serviceClass);

    void addService(Class<?> serverClazz, String dlgName,  Class<?> implServiceClazz);
    
    void addService(Class<?> serverClazz,  String dlgName, Object implService);

    void addService(Class<?> serviceClazz, Class<?> implServiceClazz);

}
