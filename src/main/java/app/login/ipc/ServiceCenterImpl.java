/*
 * Answers cross-process requests for a service binder by interface class name. It finds the
 * service record through ServiceCenter's class-to-name and name-to-record maps while holding a
 * shared read lock. It returns the binder of an existing service object when there is one.
 * Otherwise it creates a new instance only when running in the process named by the record.
 */
package app.login.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.ipc2.IClientServiceCenter;
import app.netutil.CommonUtils;
import app.service.ServiceCenter;
import app.service.ServiceRecord;
import lock.RwLockHolder;
import process.ProcessUtil2;

public class ServiceCenterImpl extends IClientServiceCenter.ClientServiceCenterStub {

  @Override
  public IBinder openChannel(String className, String callerProcess) throws RemoteException {
    final ServiceCenter svc = ServiceCenter.getInstance();
    // Requests whose caller process is the current process get null.
    if (TextUtils.equals(callerProcess, ProcessUtil2.getProcessName(ServiceCenter.context))) {
      return null;
    }
    ServiceRecord rec = null;
    try {
      final Class<?> ifaceClass = Class.forName(className);
      RwLockHolder.lock.readLock().lock();
      String alias = svc.classToServiceName.get(ifaceClass);
      if (!CommonUtils.isNull(alias)) {
        rec = svc.serviceRecords.get(alias);
      }
      RwLockHolder.lock.readLock().unlock();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (CommonUtils.isNull(rec) || CommonUtils.isNull(rec.serviceClass)) {
      return null;
    }
    // An existing service object is reused when it yields a binder; if it does not, the code goes
    // on to the creation path.
    if (!CommonUtils.isNull(rec.serviceObject)) {
      IBinder b = svc.extractBinder(rec.serviceObject, rec.serviceClass);
      if (!CommonUtils.isNull(b)) {
        return b;
      }
    }
    // Only the owning process may create a new service instance
    if (!TextUtils.equals(ProcessUtil2.getProcessName(ServiceCenter.context), rec.processName)) {
      return null;
    }
    Object obj = null;
    try {
      // A failed instantiation is only printed, leaving obj null when it is passed to
      // extractBinder.
      obj = rec.serviceClass.newInstance();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return svc.extractBinder(obj, rec.serviceClass);
  }
}
