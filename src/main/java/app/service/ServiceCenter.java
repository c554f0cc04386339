/*
 * Service registry that maps service interfaces to implementations and decides on each call
 * whether to build a local instance or reach another process over Binder. The addService overloads
 * file a ServiceRecord under a key made of the implementation class name plus a process name, and
 * map the interface to that key, under the write lock. getService reads these maps under the read
 * lock and returns an object already cached for the interface. Failing that, it constructs or
 * wraps a local implementation in a dynamic proxy and caches it, or, for a service in another
 * process, asks remoteCenter for a binder.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.tencent.tmf.android.api.IServiceCenter;

import app.ipc2.BaseRemoteService;
import lock.RwLockHolder;
import app.netutil.CommonUtils;
import process.ProcessUtil2;
import servicecenter.RemoteServiceCenter;
import servicecenter.ServiceProcessRegistry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ServiceCenter extends RwLockHolder implements IServiceCenter {

    public static ServiceCenter instance = null;

    /**
     * Every process-name lookup, asset read, ':' expansion and Context constructor call uses this
     * static, so it must be set before services are added or fetched.
     */
    public static Context context = null;

    /**
     * 服务接口对应的服务键
     */
    public HashMap<Class, String> classToServiceName = new HashMap<>();
    /**
     * 服务键对应的服务记录
     */
    public HashMap<String, ServiceRecord> serviceRecords = new HashMap<>();

    /**
     * Null until the connection callback delivers a binder, and null again after a disconnect;
     * getService's cross-process path depends on it.
     */
    public RemoteServiceCenter remoteCenter;

    /**
     * registerClientConnectService compares this with the live process name and returns early
     * unless they match.
     */
    public String currentProcessName = null;

    public ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            RemoteServiceCenter remoteCenterHolder;
            if (binder == null) {
                remoteCenterHolder = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.tencent.tmf.android.service.server.IRemoteServiceCenter");
                // When the binder lives in this process, queryLocalInterface returns the service
                // object itself, which is used directly; otherwise the binder is wrapped in a
                // Stub.Proxy that marshals each call.
                remoteCenterHolder = (iInterface == null || !(iInterface instanceof RemoteServiceCenter)) ? new RemoteServiceCenter.Stub.Proxy(binder) : (RemoteServiceCenter) iInterface;
            }
            remoteCenter = remoteCenterHolder;
        }

        public void onServiceDisconnected(ComponentName className) {
            remoteCenter = null;
        }
    };

    public static ServiceCenter getInstance() {
        // The unlocked test skips the monitor once the instance exists; the locked retest stops
        // two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ServiceCenter.class) {
                if (instance == null) {
                    instance = new ServiceCenter();
                }
            }
        }
        return instance;
    }

    private <T> T createProxy(Class<T> interfaceClass, Object obj) {
        if (interfaceClass == null || obj == null) {
            return null;
        }
        ProxyInvocationHandler proxyInvocationHandler = new ProxyInvocationHandler(obj);
        // The proxy implements only interfaceClass and forwards every call to obj by reflection
        // through ProxyInvocationHandler.
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, proxyInvocationHandler);
    }

    /**
     * 获取ibinder
     *
     * @param obj        接口实例
     * @param serviceClz 实现类
     */
    public final IBinder extractBinder(Object obj, Class serviceClz) {
        try {
            // Calls asBinder by reflection on serviceClz. Any failure is swallowed and the
            // original obj is kept, so an obj that is itself an IBinder still comes back, while
            // anything else, including null, yields null.
            if (!CommonUtils.isNull(obj)) {
                Method asBinder = serviceClz.getMethod("asBinder");
                if (!CommonUtils.isNull(asBinder)) {
                    obj = asBinder.invoke((IInterface) obj);
                }
            }
        } catch (Throwable th) {
        }
        if (!CommonUtils.isNull(obj) && (obj instanceof IBinder)) {
            return (IBinder) obj;
        }
        return null;
    }

    /**
     * 增加 服务
     *
     * @param interfaceClass 接口
     * @param implClz        接口实现
     */
    public void addService(Class interfaceClass, Class implClz) {
        if (!CommonUtils.isNull(interfaceClass) && !CommonUtils.isNull(implClz)) {
            // Binds the service to the calling process. The key joins class and process name with
            // no separator, e.g. a.Impl and com.example.app give a.Implcom.example.app.
            String processName = ProcessUtil2.getProcessName(context);
            ServiceRecord serviceRecord = new ServiceRecord(processName, implClz);
            lock.writeLock().lock();
            String serviceKey = TextUtils.concat(implClz.getName(), processName).toString();
            classToServiceName.put(interfaceClass, serviceKey);
            // A second registration under the same key replaces the record and drops any objects
            // cached in it.
            serviceRecords.put(serviceKey, serviceRecord);
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns only the final line of the asset: an asset holding 'x' then 'y' gives 'y'. A null
     * context, a missing asset or an empty file give null; a read error part way through returns
     * the last line read before it.
     */
    public final String readAssetText(String questionName) {
        String readLine = null;
        InputStream inputStream = null;
        if (context == null) {
            return null;
        }
        try {
            inputStream = context.getAssets().open(questionName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine2 = bufferedReader.readLine();
                if (readLine2 == null) {
                    break;
                }
                readLine = readLine2;
            }
            bufferedReader.close();
            inputStream.close();
        } catch (Throwable th) {
            th.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
            return readLine;
        }
        try {
            inputStream.close();
        } catch (Throwable th3) {
            th3.printStackTrace();
        }
        return readLine;
    }

    /**
     * 取服务实例
     *
     * @param implClz 接口
     * @return 服务实例
     */
    public <T> T getService(Class<T> implClz) {
        Object obj;
        // Only interface types are served; null or a concrete class returns null.
        if (CommonUtils.isNull(implClz) || !implClz.isInterface()) {
            return null;
        }
        ServiceRecord serviceRecord = null;
        try {
            lock.readLock().lock();
            String str = classToServiceName.get(implClz);
            if (!TextUtils.isEmpty(str)) {
                serviceRecord = serviceRecords.get(str);
            } else {
                serviceRecord = null;
            }
            lock.readLock().unlock();
        } catch (Exception e) {
        }
        if (!CommonUtils.isNull(serviceRecord)) {
            // Fast path: an object cached earlier for this interface is returned at once,
            // whichever process the record names.
            Object obj2 = serviceRecord.serviceObjects.get(implClz);
            if (!CommonUtils.isNull(obj2)) {
                return (T) obj2;
            }
            obj = obj2;
        } else {
            obj = null;
        }
        // An interface that was never registered yields null; no asset or remote lookup is tried
        // for it.
        if (CommonUtils.isNull(serviceRecord)) {
            return (T) obj;
        }
        if (TextUtils.equals(ProcessUtil2.getProcessName(context), serviceRecord.processName)) {
            // The record says the service lives in this process. It is read again because the read
            // lock was released above, and another thread may have cached an object or replaced
            // the record meanwhile.
            lock.readLock().lock();
            String str2 = classToServiceName.get(implClz);
            if (!TextUtils.isEmpty(str2)) {
                serviceRecord = serviceRecords.get(str2);
            } else {
                serviceRecord = null;
            }
            lock.readLock().unlock();

            Class cls;
            Object newInstance;
            if (!CommonUtils.isNull(serviceRecord) && !CommonUtils.isNull(serviceRecord.serviceObjects.get(implClz))) {
                return (T) serviceRecord.serviceObjects.get(implClz);
            } else if (CommonUtils.isNull(serviceRecord) || CommonUtils.isNull(serviceRecord.serviceObject)) {
                cls = null;
                newInstance = null;
                try {
                    if (!CommonUtils.isNull(serviceRecord)) {
                        cls = serviceRecord.serviceClass;
                    } else {
                        cls = null;
                    }
                    newInstance = null;
                    if (CommonUtils.isNull(cls)) {
                        // With no registered class, the implementation name comes from the last
                        // line of the asset spi/<interface name>, e.g. spi/com.example.IFoo.
                        cls = Class.forName(readAssetText("spi/" + implClz.getName()));
                    }
                    try {
                        // A constructor taking Context is tried first and receives the static
                        // context; if that fails for any reason, the no-arg constructor is used.
                        newInstance = cls.getConstructor(Context.class).newInstance(context);
                    } catch (Throwable th) {
                        newInstance = cls.getConstructor().newInstance();
                    }
                    obj = createProxy(implClz, newInstance);
                } catch (Throwable th2) {
                    // Any failure in lookup, loading or construction is printed and leaves obj
                    // null, so nothing is cached and null is returned.
                    th2.printStackTrace();
                    obj = null;
                }
            } else {
                // An instance registered through the object overload of addService is wrapped
                // rather than constructed anew, so calls reach that very object.
                obj = createProxy(implClz, serviceRecord.serviceObject);
                cls = null;
                newInstance = null;
            }
            if (!CommonUtils.isNull(obj)) {
                // Caches the proxy under the write lock so later calls take the fast path. The
                // record is looked up a third time because the maps may have changed since the
                // read lock was dropped.
                lock.writeLock().lock();
                String str3 = classToServiceName.get(implClz);
                if (!TextUtils.isEmpty(str3)) {
                    serviceRecord = serviceRecords.get(str3);
                } else {
                    serviceRecord = null;
                }
                if (CommonUtils.isNull(serviceRecord)) {
                    // No record exists any more, so a fresh one is filed under the constructed
                    // class name plus the current process name.
                    ServiceRecord serviceRecord2 = new ServiceRecord();
                    serviceRecord2.serviceObject = newInstance;
                    serviceRecord2.serviceClass = cls;
                    serviceRecord2.processName = ProcessUtil2.getProcessName(context);
                    serviceRecord2.serviceObjects.put(implClz, obj);
                    String serviceKey = TextUtils.concat(cls.getName(), serviceRecord2.processName).toString();
                    classToServiceName.put(implClz, serviceKey);
                    serviceRecords.put(serviceKey, serviceRecord2);
                } else {
                    if (CommonUtils.isNull(serviceRecord.serviceObject)) {
                        serviceRecord.serviceObject = newInstance;
                    }
                    serviceRecord.serviceClass = cls;
                    serviceRecord.processName = ProcessUtil2.getProcessName(context);
                    serviceRecord.serviceObjects.put(implClz, obj);
                }
                lock.writeLock().unlock();
            }
            return (T) obj;
        }
        try {
            // Cross-process path: remoteCenter is asked for a binder by interface name, caller
            // process and the record's process. If remoteCenter is null or the call fails, the
            // Throwable is printed and null is returned.
            IBinder externalBinder = remoteCenter.lookupBinder(implClz.getName(), ProcessUtil2.getProcessName(context), serviceRecord.processName);
            if (!CommonUtils.isNull(externalBinder)) {
                // Loads the AIDL-generated nested Stub class, e.g. com.example.IFoo$Stub, whose
                // asInterface turns the binder into the interface; the result is not cached.
                Method asInterface = Class.forName(implClz.getName() + "$Stub").getMethod("asInterface", IBinder.class);
                if (asInterface != null) {
                    return (T) asInterface.invoke(null, externalBinder);
                }
            }
        } catch (Throwable th3) {
            th3.printStackTrace();
        }
        return (T) obj;
    }

    /**
     * @param processName    进程名
     * @param serviceImplCls 客户端连接服务的接口
     * @category 注册客户端连接服务(给服务进程使用)
     */
    public void registerClientConnectService(String processName, Class serviceImplCls) {
        // Acts only for a non-empty process name and a BaseRemoteService subclass, and only when
        // currentProcessName matches the running process.
        if (!TextUtils.isEmpty(processName) && !CommonUtils.isNull(serviceImplCls) && BaseRemoteService.class.isAssignableFrom(serviceImplCls)) {
            if (!currentProcessName.equals(ProcessUtil2.getProcessName(context))) {
                return;
            }
            String processNameTemp = processName;
            if (processName.startsWith(":")) {
                // A leading ':' is expanded with the package name, e.g. ':remote' becomes
                // com.example.app:remote, which is how Android names such processes.
                processNameTemp = context.getPackageName() + processName;
            }
            if (processNameTemp.equals(currentProcessName)) {
                return;
            }
            ServiceProcessRegistry.getInstance();
            if (!TextUtils.isEmpty(processNameTemp) && !CommonUtils.isNull(serviceImplCls)) {
                ClientConnectInfo clientConnectInfo = new ClientConnectInfo(serviceImplCls);
                // Stored in ServiceProcessRegistry's static clientInfos, keyed by the full process
                // name.
                ServiceProcessRegistry.clientInfos.put(processNameTemp, clientConnectInfo);
            }
        }
    }

    /**
     * 增加远程服务
     *
     * @param interfaceClass 接口
     * @param processName    服务所在的进程名，如果是":process"格式，将在前面补全包名前缀
     * @param implClz        接口实现
     */
    public void addService(Class interfaceClass, String processName, Class implClz) {
        if (!CommonUtils.isNull(interfaceClass) && !CommonUtils.isNull(implClz)) {
            // No process name means the current process, so the two-argument overload handles it.
            if (TextUtils.isEmpty(processName)) {
                addService(interfaceClass, implClz);
                return;
            }
            String processNameTemp = processName;
            if (processNameTemp.startsWith(":")) {
                processNameTemp = context.getPackageName() + processNameTemp;
            }
            ServiceRecord serviceRecord = new ServiceRecord(processNameTemp, implClz);
            lock.writeLock().lock();
            // Uses the same key scheme as the local overload but with the expanded target process,
            // so getService later reaches this interface over Binder unless that process is the
            // caller's.
            String serviceKey = TextUtils.concat(implClz.getName(), processNameTemp).toString();
            classToServiceName.put(interfaceClass, serviceKey);
            serviceRecords.put(serviceKey, serviceRecord);
            lock.writeLock().unlock();
        }
    }

    /**
     * 增加本地服务
     *
     * @param interfaceClass 接口
     * @param processName    服务所在的进程名，如果是":process"格式，将在前面补全包名前缀
     * @param implObj        接口实现
     */
    public void addService(Class interfaceClass, String processName, Object implObj) {
        ServiceRecord serviceRecord;
        if (!CommonUtils.isNull(interfaceClass) && !CommonUtils.isNull(implObj)) {
            String processNameTemp = processName;
            if (TextUtils.isEmpty(processNameTemp)) {
                // Without a process name, the object is bound to the calling process.
                processNameTemp = ProcessUtil2.getProcessName(context);
            }
            if (processNameTemp.startsWith(":")) {
                processNameTemp = context.getPackageName() + processNameTemp;
            }
            lock.writeLock().lock();
            Class cls = implObj.getClass();
            ServiceRecord record = serviceRecords.get(cls);
            if (CommonUtils.isNull(record) || CommonUtils.isNull(record.serviceObject) || !TextUtils.equals(record.processName, processNameTemp)) {
                // The new record holds the object itself as serviceObject, so getService wraps it
                // in a proxy instead of constructing another.
                serviceRecord = new ServiceRecord();
                serviceRecord.serviceClass = implObj.getClass();
                serviceRecord.serviceObject = implObj;
                serviceRecord.processName = processNameTemp;
                String serviceKey = TextUtils.concat(implObj.getClass().getName(), processNameTemp).toString();
                classToServiceName.put(interfaceClass, serviceKey);
                serviceRecords.put(serviceKey, serviceRecord);
            } else {
                record.serviceClass = implObj.getClass();
                String serviceKey2 = TextUtils.concat(implObj.getClass().getName(), processNameTemp).toString();
                classToServiceName.put(interfaceClass, serviceKey2);
            }

            lock.writeLock().unlock();
        }
    }

    public <T> T getServices(Class<T> implClz) {
        return null;
    }

    public class ProxyInvocationHandler implements InvocationHandler {
        public Object target;

        public ProxyInvocationHandler(Object obj) {
            target = obj;
        }

        /**
         * An exception from the target surfaces from Method.invoke as InvocationTargetException.
         * The proxy rethrows it if the interface method declares it, otherwise it wraps it in
         * UndeclaredThrowableException.
         */
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            return method.invoke(target, objArr);
        }
    }
}
