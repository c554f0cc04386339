package com.tencent.tmf.scan.impl.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qbar.QBar;

import java.io.IOException;
import java.util.List;

import scancamera.ScanCamera;

/**
 * Stand-in for the scan SDK's camera view (com.tencent.tmf.scan.impl.ui.ScanCodeView): shows the back
 * camera's preview and decodes its frames with QBar until a code is found, which goes to the scan
 * callback. The host's preview-rect provider is only kept.
 */
public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Told the codes found in a frame. */
    public interface ScanCallBack {
        void onScanSuccess(List<QBar.QBarResult> list);
    }

    public Object scanCamera = new ScanCamera();
    public Object mPreViewProvider;

    private ScanCallBack scanCallBack;
    private SurfaceView surfaceView;
    private boolean found;

    public ScanCodeView(Context context) {
        super(context);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanCallBack(ScanCallBack callBack) {
        this.scanCallBack = callBack;
    }

    public void onCreate() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void openCamera() {
        ((ScanCamera) scanCamera).open();
        startPreview();
    }

    public void onResume() {
        found = false;
        startPreview();
    }

    public void onPause() {
        Camera camera = ((ScanCamera) scanCamera).camera;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        ((ScanCamera) scanCamera).release();
    }

    private void startPreview() {
        Camera camera = ((ScanCamera) scanCamera).camera;
        if (camera == null || surfaceView == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            android.util.Log.w("ScanCodeView", "preview display", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (found || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        List<QBar.QBarResult> results = QBar.decode(data, size.width, size.height);
        if (!results.isEmpty() && scanCallBack != null) {
            found = true;
            scanCallBack.onScanSuccess(results);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the camera keeps its preview size; the surface scales it
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onPause();
    }
}
