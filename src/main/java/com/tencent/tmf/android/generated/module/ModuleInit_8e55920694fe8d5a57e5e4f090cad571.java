/*
 * Registers AppInitModule through TApplication.registModuleApplicationAgent with the number 20. It
 * then binds two interfaces, IMTDScanService and ScanListener, to the same MTDScanService class in
 * ServiceCenter, so a lookup under either key names that one implementation class.
 */
package com.tencent.tmf.android.generated.module;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.service.scan.MTDScanService;
import com.tencent.tmf.android.application.TApplication;

import app.service.ServiceCenter;

import app.module.AppInitModule;

import mtd.scan.ScanListener;

public class ModuleInit_8e55920694fe8d5a57e5e4f090cad571 {
  public static void init() {
    TApplication.registModuleApplicationAgent(null, 20, AppInitModule.class);

    ServiceCenter.getInstance().addService(IMTDScanService.class, null, MTDScanService.class);

    ServiceCenter.getInstance().addService(ScanListener.class, null, MTDScanService.class);
  }
}
