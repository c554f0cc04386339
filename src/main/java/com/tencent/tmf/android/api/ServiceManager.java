/*
 * Resolves a service interface to an implementation instance and caches it in two maps, interface
 * class to implementation name and name to instance, guarded by a read-write lock. getService
 * tries the cache first. It then tries an IServiceCenter proxy over mServiceCenter, which
 * TApplication.init sets by reflection. Last, it reads an implementation class name from the asset
 * "spi/<interface name>", constructs that class, wraps it in a dynamic proxy and caches the proxy.
 * with(Context) must run before the asset step can work, because it stores the static appContext
 * that asset reading and construction use.
 */
package com.tencent.tmf.android.api;

import android.content.Context;
import android.text.TextUtils;

import app.netutil.Singleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServiceManager {
    public static Singleton<ServiceManager> factory = new Singleton<ServiceManager>() {
        @Override
        public ServiceManager create() {
            return new ServiceManager();
        }
    };
    
    /**
     * Each call overwrites the static appContext, so the context from the most recent call is the
     * one later asset reads and constructors receive.
     */
    public static ServiceManager with(Context context) {
        appContext = context;
        return factory.get();
    }
    
    private Object mServiceCenter;
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public HashMap<Class, String> serviceNames = new HashMap<>();
    public HashMap<String, Object> serviceInstances = new HashMap<>();
    
    public IServiceCenter serviceCenter;
    
    /**
     * Forwards every call on a proxy to target by reflection and unwraps
     * InvocationTargetException, so callers see the target's own exception instead of the
     * reflective wrapper.
     */
    public class ProxyHandler implements InvocationHandler {
        
        public Object target;
        
        public ProxyHandler(Object target) {
            this.target = target;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                result = method.invoke(target, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
            
            return result;
        }
    }
    
    /**
     * A null target gives null rather than a proxy, which is how getService ends with null when no
     * implementation could be built; the proxy is defined in the target's class loader and
     * implements only intf.
     */
    public final <T> T createProxy(Class<T> intf, Object target) {
        if (target == null) {
            return null;
        }
        
        T result = null;
        ClassLoader classLoader = target.getClass().getClassLoader();
        
        InvocationHandler handler = new ProxyHandler(target);
        result = (T) Proxy.newProxyInstance(classLoader, new Class<?>[] { intf }, handler);
        
        return result;
    }
    
    public static Context appContext;
    
    /**
     * Lookup order is cache by interface, then the service center proxy, then the spi asset, then
     * cache by implementation name, then a new instance; a hit at any step returns at once.
     */
    public <T> T getService(Class<T> serviceClazz) {
        if (serviceClazz == null) {
            return null;
        }
        
        T service = null;
        try {
            lock.readLock().lock();
            String dlgName = serviceNames.get(serviceClazz);
            // A missing mapping yields null, which TextUtils.isEmpty treats as empty, so the
            // instance map is not consulted.
            if (!TextUtils.isEmpty(dlgName)) {
                service = (T) serviceInstances.get(dlgName);
            }
            lock.readLock().unlock();
        } catch (Exception e) {
        }
        
        if (service != null) {
            return service;
        }
        
        // The proxy is built lazily on the first cache miss and kept; until TApplication.init
        // injects mServiceCenter this step is skipped.
        if (serviceCenter == null && mServiceCenter != null) {
            serviceCenter = createProxy(IServiceCenter.class, mServiceCenter);
        }
        
        if (serviceCenter != null) {
            service = serviceCenter.getService(serviceClazz);
        }
        if (service != null) {
            return service;
        }
        
        String dlgName = null;
        if (appContext != null) {
            BufferedReader reader = null;
            InputStream stream = null;
            try {
                // For an interface named com.example.IFoo the asset opened is
                // "spi/com.example.IFoo", and its first non-blank line is taken as the
                // implementation class name.
                stream = appContext.getAssets().open("spi/" + serviceClazz.getName());
                reader = new BufferedReader(new InputStreamReader(stream));
                
                // Skip blank lines; stop at the end of the file.
                do {
                    dlgName = reader.readLine();
                } while (dlgName != null && TextUtils.isEmpty(dlgName));
                
                reader.close();
                stream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Throwable e1) {
                }
            }
        }
        
        // A second cache check by implementation name lets several interfaces whose assets name
        // the same class share one instance; on a hit the interface mapping is recorded so the
        // next lookup succeeds at the first step.
        try {
            lock.readLock().lock();
            if (!TextUtils.isEmpty(dlgName)) {
                service = (T) serviceInstances.get(dlgName);
            }
            lock.readLock().unlock();
        } catch (Exception e) {
        }
        
        if (service != null) {
            serviceNames.put(serviceClazz, dlgName);
            return service;
        }
        
        // A null or unknown dlgName makes Class.forName throw, which is swallowed and leaves the
        // instance null; a constructor taking Context is tried before the no-argument one.
        T implServiceInstance = null;
        try {
            Class<?> implClazz = Class.forName(dlgName);
            try {
                implServiceInstance = (T) implClazz.getConstructor(Context.class).newInstance(appContext);
            } catch (Throwable e) {
                implServiceInstance = (T) implClazz.getConstructor().newInstance();
            }
        } catch (Throwable ignored) {
        }
        
        T result = createProxy(serviceClazz, implServiceInstance);
        if (result != null) {
            // Under the write lock the interface is checked again: if another thread already
            // cached a live instance for it, the maps keep that entry, though this call still
            // returns its own new proxy.
            lock.writeLock().lock();
            String cachedName = serviceNames.get(serviceClazz);
            Object old = null;
            if (!TextUtils.isEmpty(cachedName)) {
                old = serviceInstances.get(cachedName);
            }
            
            if (old == null) {
                serviceNames.put(serviceClazz, dlgName);
                serviceInstances.put(dlgName, result);
            }
            lock.writeLock().unlock();
        }
        return result;
    }
}
