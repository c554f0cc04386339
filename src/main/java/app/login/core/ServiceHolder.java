/*
 * Holds one shared H5 container result callback in the single instance at InstanceHolder.INSTANCE.
 */
package app.login.core;

import com.tencent.uem.h5container.api.IH5ContainerService;

public class ServiceHolder {

  public interface InstanceHolder {
    ServiceHolder INSTANCE = new ServiceHolder();
  }

  public IH5ContainerService.ResultCallback service;
}
