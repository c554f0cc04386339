/*
 * Registers InstallTimeModule through TApplication.registModuleApplicationAgent with the number
 * 40. It then binds ILoginService to the LoginService class in ServiceCenter.getInstance(),
 * passing null as the second argument.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.service.LoginService;
import com.tencent.tmf.android.application.TApplication;

import app.login4.InstallTimeModule;

import app.service.ServiceCenter;

public class ModuleInit_bc8974b0b78d6d1ca1d007cb3427642f {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 40, InstallTimeModule.class);

    ServiceCenter.getInstance().addService(ILoginService.class, null, LoginService.class);
  }
}
