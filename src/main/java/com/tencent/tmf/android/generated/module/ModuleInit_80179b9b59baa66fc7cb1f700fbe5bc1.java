/*
 * Binds the IH5ContainerService interface to the H5ContainerService class in
 * ServiceCenter.getInstance(), passing null as the second argument. No module is registered with
 * TApplication here.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.uem.h5container.H5ContainerService;
import com.tencent.uem.h5container.api.IH5ContainerService;

import app.service.ServiceCenter;

public class ModuleInit_80179b9b59baa66fc7cb1f700fbe5bc1 {
  public static void init() {
    ServiceCenter.getInstance().addService(IH5ContainerService.class, null, H5ContainerService.class);
  }
}
