/*
 * Registers DefenderModule through TApplication.registModuleApplicationAgent with the number 20.
 * It then binds the IDefender interface to the DefenderService class in
 * ServiceCenter.getInstance().
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.ioa.defender.DefenderService;
import com.tencent.temm.defender.api.IDefender;
import com.tencent.tmf.android.application.TApplication;

import app.defender.DefenderModule;

import app.service.ServiceCenter;

public class ModuleInit_d86096fe4ccc77e255ca1018600806a3 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 20, DefenderModule.class);

    ServiceCenter.getInstance().addService(IDefender.class, null, DefenderService.class);
  }
}
