package scanutil;

import android.hardware.Camera;

/** Stand-in for the scan SDK's torch helper (TMF scan): reads and sets the camera's flash mode. */
public class FlashHelper {

    public static boolean isFlashOn(Camera.Parameters parameters) {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static void setFlash(Camera.Parameters parameters, boolean on) {
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }
}
