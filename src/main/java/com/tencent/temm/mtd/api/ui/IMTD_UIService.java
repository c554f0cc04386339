package com.tencent.temm.mtd.api.ui;

/**
 * The MTD screens' service, under which MTD_UIService is registered.
 */
public interface IMTD_UIService {
}
