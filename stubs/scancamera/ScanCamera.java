package scancamera;

import android.hardware.Camera;

/** Stand-in for the scan SDK's camera holder (TMF scan): the opened back camera. */
public class ScanCamera {

    public Camera camera;

    public void open() {
        if (camera == null) {
            camera = Camera.open();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
