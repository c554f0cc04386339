/*
 * Registers LocationPermissionModule through TApplication.registModuleApplicationAgent with the
 * number 20. It then binds IMTD_UIService to the MTD_UIService class in
 * ServiceCenter.getInstance(), passing null as the second argument.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.mtd.api.ui.IMTD_UIService;
import com.tencent.temm.mtd.service.ui.MTD_UIService;
import com.tencent.tmf.android.application.TApplication;

import app.module.LocationPermissionModule;

import app.service.ServiceCenter;

public class ModuleInit_cba19802ca9a38e8d7491eb32fed0d43 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 20, LocationPermissionModule.class);

    ServiceCenter.getInstance().addService(IMTD_UIService.class, null, MTD_UIService.class);
  }
}
