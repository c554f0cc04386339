/*
 * Binds IThreadPool to the ThreadPoolService class in ServiceCenter.getInstance(), passing null as
 * the second argument; no TApplication registration happens here.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.temm.service.impl.ThreadPoolService;

import app.service.ServiceCenter;

public class ModuleInit_ecf639286b46dabc35d2ba709c6a2a0f {
  public static void init() {
    ServiceCenter.getInstance().addService(IThreadPool.class, null, ThreadPoolService.class);
  }
}
