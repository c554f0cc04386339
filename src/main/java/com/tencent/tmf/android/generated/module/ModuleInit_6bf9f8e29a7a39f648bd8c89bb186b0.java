/*
 * Registers IoaAppModule through TApplication.registModuleApplicationAgent, with a null first
 * argument and the number 0.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.tmf.android.application.TApplication;

import app.startup.IoaAppModule;

public class ModuleInit_6bf9f8e29a7a39f648bd8c89bb186b0 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 0, IoaAppModule.class);

  }
}
