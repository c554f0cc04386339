/*
 * Declares a holder for pluggable controllers with one setter and one matching getter for each of
 * twelve controller types, so a host can plug in its own download, file chooser, image, location,
 * option menu, permission, QR code, report, share, toolbar, UI and watermark handling, and other
 * code can fetch them later. It extends IController, so an implementation also carries the
 * ILifeCycle contract.
 */
package com.tencent.tmf.sysweb.api.external;

import com.tencent.tmf.sysweb.api.controller.IController;
import com.tencent.tmf.sysweb.api.controller.IDownloadController;
import com.tencent.tmf.sysweb.api.controller.IFileChooserController;
import com.tencent.tmf.sysweb.api.controller.IImageController;
import com.tencent.tmf.sysweb.api.controller.ILocationController;
import com.tencent.tmf.sysweb.api.controller.IOptionMenuController;
import com.tencent.tmf.sysweb.api.controller.IPermissionController;
import com.tencent.tmf.sysweb.api.controller.IQrCodeController;
import com.tencent.tmf.sysweb.api.controller.IReportController;
import com.tencent.tmf.sysweb.api.controller.IShareController;
import com.tencent.tmf.sysweb.api.controller.IToolbarController;
import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.controller.IWaterMarkController;

public interface IExternalController extends IController {

    /**
     * Setters come first and getters follow in the same order, so a new controller type needs an
     * entry in both groups to keep the pairs matched.
     */
    void setDownloadController(IDownloadController downloadController);

    void setFileChooserController(IFileChooserController fileChooserController);

    void setImageController(IImageController imageController);

    void setLocationController(ILocationController locationController);

    void setOptionMenuController(IOptionMenuController optionMenuController);

    void setPermissionController(IPermissionController permissionController);

    void setQrCodeController(IQrCodeController qrCodeController);

    void setReportController(IReportController reportController);

    void setShareController(IShareController shareController);

    void setToolbarController(IToolbarController toolbarController);

    void setUIController(IUIController uiController);

    /**
     * This pair is named setWaterMark and getWaterMark, without the Controller suffix the other
     * eleven pairs use.
     */
    void setWaterMark(IWaterMarkController waterMark);

    IDownloadController getDownloadController();

    IFileChooserController getFileChooserController();

    IImageController getImageController();

    ILocationController getLocationController();

    IOptionMenuController getOptionMenuController();

    IPermissionController getPermissionController();

    IQrCodeController getQrCodeController();

    IReportController getReportController();

    IShareController getShareController();

    IToolbarController getToolbarController();

    IUIController getUIController();

    IWaterMarkController getWaterMark();

}
