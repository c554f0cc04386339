/*
 * Registers UpdateModuleInit through TApplication.registModuleApplicationAgent with the number 90.
 * It then binds the IUpdateService interface to the UpdateService class in
 * ServiceCenter.getInstance(), passing null as the second argument.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.update.api.IUpdateService;
import com.tencent.temm.updatemodel.service.UpdateService;
import com.tencent.tmf.android.application.TApplication;

import app.update.module.UpdateModuleInit;

import app.service.ServiceCenter;

public class ModuleInit_56b5a7587b47c6de112293cec023b0e8 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 90, UpdateModuleInit.class);

    ServiceCenter.getInstance().addService(IUpdateService.class, null, UpdateService.class);
  }
}
