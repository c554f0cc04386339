/*
 * Registers LicenseModule through TApplication.registModuleApplicationAgent, with a null first
 * argument and the number 0.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.tmf.android.application.TApplication;

import app.license.LicenseModule;

public class ModuleInit_2b28cf9cde91041ba250aed1b237b1d2 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 0, LicenseModule.class);

  }
}
