/*
 * Resolves a service's binder for a remote caller, first from the shared binders cache under the
 * read lock and then from the registry. When the registry has nothing yet and the process has
 * client info with a service class, it starts binding that service and polls the registry until a
 * binder appears. A binder found this way is cached under the write lock, unless another call
 * cached one first. Null is returned when every step fails.
 */
package binder.cache;

import android.os.IBinder;
import android.os.RemoteException;

import app.netutil.CommonUtils;

import lock.RwLockHolder;

import app.service.ClientConnectInfo;

import servicecenter.BindConnection;
import servicecenter.RemoteServiceCenter;
import servicecenter.ServiceProcessRegistry;

public class CachedServiceLookup extends RemoteServiceCenter.Stub {
    @Override
    public IBinder lookupBinder(String serviceName, String clientName, String process) throws RemoteException {
        ServiceProcessRegistry serviceRegistry =ServiceProcessRegistry.getInstance();
        RwLockHolder.lock.readLock().lock();
        IBinder binder= ServiceProcessRegistry.binders.get(serviceName);
        RwLockHolder.lock.readLock().unlock();
        if(CommonUtils.isNull(binder)){
            binder=serviceRegistry.fetchBinder(serviceName,clientName,process);
            // Binding is attempted only when client info has been registered for this process.
            if(CommonUtils.isNull(binder)&& !CommonUtils.isNull(ServiceProcessRegistry.clientInfos.get(process))) {
                boolean bindSuc=false;
                ClientConnectInfo info= ServiceProcessRegistry.clientInfos.get(process);
                if ((info!=null)&&(!CommonUtils.isNull(info.serviceClass))) {
                    BindConnection connection=new BindConnection(serviceRegistry,process);
                    app.zennerex.CommonUtils.bindServiceSafely(ServiceProcessRegistry.context,connection,info.serviceClass);
                    // Set as soon as the bind call returns, so the polling below runs whenever a
                    // bind was requested.
                    bindSuc=true;
                }
                // poll up to 40 times, 50 ms apart, for the client process to publish its binder
                fetch:
                {
                    if(bindSuc){
                        int i = 0;
                        do{
                            binder=serviceRegistry.fetchBinder(serviceName,clientName,process);
                            if(!CommonUtils.isNull(binder)){
                                break fetch;
                            }
                            // If sleep is interrupted, i is not incremented, so that round does
                            // not count towards the 40 waits of at most 2 seconds in total.
                            try {
                                Thread.sleep(50);
                                i++;
                            }catch (Throwable e){
                            }
                        }while (i<40);
                        // One more fetch after the last wait, so a binder published during the
                        // final 50 ms is still found.
                        binder=serviceRegistry.fetchBinder(serviceName,clientName,process);
                    }
                }
                if(!CommonUtils.isNull(binder)){
                    RwLockHolder.lock.writeLock().lock();
                    // Rechecked under the write lock: a binder that another call cached meanwhile
                    // is kept, though this call still returns the binder it fetched.
                    if(CommonUtils.isNull(ServiceProcessRegistry.binders.get(serviceName))){
                        ServiceProcessRegistry.binders.put(serviceName,binder);
                    }
                    RwLockHolder.lock.writeLock().unlock();
                }
            }
        }
        return binder;
    }
}
