/*
 * Empty IMTD_UIService implementation, registered for service lookup through AutoService.
 */
package com.tencent.temm.mtd.service.ui;

import com.tencent.temm.mtd.api.ui.IMTD_UIService;
import com.tencent.tmf.android.annotation.AutoService;

@AutoService(interfaces = IMTD_UIService.class)
public class MTD_UIService implements IMTD_UIService {
}
