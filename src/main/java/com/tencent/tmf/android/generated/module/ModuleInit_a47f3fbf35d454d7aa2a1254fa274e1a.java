/*
 * Registers AppStateModule through TApplication.registModuleApplicationAgent, with a null first
 * argument and the number 210.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.tmf.android.application.TApplication;

import appstate.AppStateModule;

public class ModuleInit_a47f3fbf35d454d7aa2a1254fa274e1a {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 210, AppStateModule.class);

  }
}
