/*
 * Holds the controllers plugged into one web view, each a plain field that is set and read through
 * the interface. onPause, onResume and onDestroy are forwarded to the download and image
 * controllers when they are present. AbsSafeWebViewClient reads the UI controller here, and
 * ControllerUtils reads the permission controller; both cope with null.
 */
package external;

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
import com.tencent.tmf.sysweb.api.external.IExternalController;

/**
 * The controllers plugged into one web view; lifecycle calls reach those that are IControllers
 * (download and image).
 */
public class ExternalController implements IExternalController {

    /** The owner's kind: 1 for a web view's own controllers (Container). */
    public final int owner;

    /**
     * Every slot starts null and stays null until it is set. Setters store the object as given, so
     * passing null clears a slot.
     */
    private IDownloadController downloadController;
    private IFileChooserController fileChooserController;
    private IImageController imageController;
    private ILocationController locationController;
    private IOptionMenuController optionMenuController;
    private IPermissionController permissionController;
    private IQrCodeController qrCodeController;
    private IReportController reportController;
    private IShareController shareController;
    private IToolbarController toolbarController;
    private IUIController uiController;
    private IWaterMarkController waterMark;

    /**
     * owner is fixed at construction and not read by this class's own logic.
     */
    public ExternalController(int owner) {
        this.owner = owner;
    }

    /**
     * Replacing the download controller also changes which object receives the next lifecycle
     * call.
     */
    @Override
    public void setDownloadController(IDownloadController downloadController) {
        this.downloadController = downloadController;
    }

    @Override
    public void setFileChooserController(IFileChooserController fileChooserController) {
        this.fileChooserController = fileChooserController;
    }

    @Override
    public void setImageController(IImageController imageController) {
        this.imageController = imageController;
    }

    @Override
    public void setLocationController(ILocationController locationController) {
        this.locationController = locationController;
    }

    @Override
    public void setOptionMenuController(IOptionMenuController optionMenuController) {
        this.optionMenuController = optionMenuController;
    }

    @Override
    public void setPermissionController(IPermissionController permissionController) {
        this.permissionController = permissionController;
    }

    @Override
    public void setQrCodeController(IQrCodeController qrCodeController) {
        this.qrCodeController = qrCodeController;
    }

    @Override
    public void setReportController(IReportController reportController) {
        this.reportController = reportController;
    }

    @Override
    public void setShareController(IShareController shareController) {
        this.shareController = shareController;
    }

    @Override
    public void setToolbarController(IToolbarController toolbarController) {
        this.toolbarController = toolbarController;
    }

    /**
     * AbsSafeWebViewClient uses this controller to reset the load indicator and to show the error
     * view; when it is null, both are skipped.
     */
    @Override
    public void setUIController(IUIController uiController) {
        this.uiController = uiController;
    }

    @Override
    public void setWaterMark(IWaterMarkController waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * Getters return exactly what was set, or null when nothing was, so callers must check.
     */
    @Override
    public IDownloadController getDownloadController() {
        return downloadController;
    }

    @Override
    public IFileChooserController getFileChooserController() {
        return fileChooserController;
    }

    @Override
    public IImageController getImageController() {
        return imageController;
    }

    @Override
    public ILocationController getLocationController() {
        return locationController;
    }

    @Override
    public IOptionMenuController getOptionMenuController() {
        return optionMenuController;
    }

    /**
     * A null result makes ControllerUtils.controllerOf fall back to its allow-all default.
     */
    @Override
    public IPermissionController getPermissionController() {
        return permissionController;
    }

    @Override
    public IQrCodeController getQrCodeController() {
        return qrCodeController;
    }

    @Override
    public IReportController getReportController() {
        return reportController;
    }

    @Override
    public IShareController getShareController() {
        return shareController;
    }

    @Override
    public IToolbarController getToolbarController() {
        return toolbarController;
    }

    @Override
    public IUIController getUIController() {
        return uiController;
    }

    @Override
    public IWaterMarkController getWaterMark() {
        return waterMark;
    }

    /**
     * The array is rebuilt on each call, so a controller set or cleared later is picked up by the
     * next lifecycle event.
     */
    @Override
    public void onPause() {
        // Download is always called before image.
        for (IController controller : lifeCycleControllers()) {
            controller.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IController controller : lifeCycleControllers()) {
            controller.onResume();
        }
    }

    /**
     * Destroy is forwarded like the other events, and the slots keep their controllers afterwards.
     */
    @Override
    public void onDestroy() {
        for (IController controller : lifeCycleControllers()) {
            controller.onDestroy();
        }
    }

    /**
     * Lists the non-null controllers among download and image, download first. Both null gives an
     * empty array, only image gives {image}, and both give {download, image}. No other slot takes
     * part, whatever its type.
     */
    private IController[] lifeCycleControllers() {
        if (downloadController == null) {
            return imageController == null ? new IController[0] : new IController[]{imageController};
        }
        return imageController == null ? new IController[]{downloadController}
                : new IController[]{downloadController, imageController};
    }
}
