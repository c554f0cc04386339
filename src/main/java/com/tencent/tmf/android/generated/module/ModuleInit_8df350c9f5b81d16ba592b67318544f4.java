/*
 * Registers LoginModule through TApplication.registModuleApplicationAgent with the number 41. It
 * then binds ISecondaryPwdService to the SecondaryPswService class in ServiceCenter.getInstance(),
 * passing null as the second argument.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.mummodule.api.ISecondaryPwdService;
import com.tencent.temm.mummodule.service.SecondaryPswService;
import com.tencent.tmf.android.application.TApplication;

import app.login4.LoginModule;

import app.service.ServiceCenter;

public class ModuleInit_8df350c9f5b81d16ba592b67318544f4 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 41, LoginModule.class);

    ServiceCenter.getInstance().addService(ISecondaryPwdService.class, null, SecondaryPswService.class);
  }
}
