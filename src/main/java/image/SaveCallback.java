/*
 * Casts the save result to Boolean and drops it; the controller is not stored.
 */
package image;

import app.netutil.ResultCallback;

public class SaveCallback implements ResultCallback {

    public SaveCallback(ImageController imageController) {
    }

    @Override
    public void onResult(Object result) {
        Boolean savePictureResult = (Boolean) result;
    }
}
