/*
 * A camera scanning view that delivers ScanCodeView's live results through the same ValueCallback
 * and ValuesCallback API that FileDecoder uses. It also adds flash toggling and a way to inject
 * the preview rectangle provider. onCreate installs a scan callback that reads resultCallback
 * afresh on every result. setResultCallback therefore works before or after onCreate, and the
 * callback can be swapped during scanning.
 */
package com.tencent.tmf.scan.api;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.tencent.qbar.QBar;
import com.tencent.tmf.scan.impl.ui.ScanCodeView;

import java.util.ArrayList;
import java.util.List;

import scancamera.ScanCamera;
import scanutil.FlashHelper;

public class QrCodeScanView extends ScanCodeView {
    /**
     * While this is null, scan results are dropped.
     */
    public ValueCallback<String> resultCallback;

    public QrCodeScanView(Context context) {
        super(context);
    }

    @Override // com.tencent.tmf.scan.impl.ui.ScanCodeView
    public void onCreate() {
        super.onCreate();
        setScanCallBack(new ScanCodeView.ScanCallBack() { // from class: com.tencent.tmf.scan.api.QrCodeScanView.1
            @Override // com.tencent.tmf.scan.impl.ui.ScanCodeView.ScanCallBack
            public void onScanSuccess(List<QBar.QBarResult> list) {
                if (list != null && QrCodeScanView.this.resultCallback != null) {
                    ValueCallback valueCallback = QrCodeScanView.this.resultCallback;
                    // A ValuesCallback receives every result as a ScanResult that carries its
                    // points, while any other callback receives only the first result's data.
                    if (valueCallback instanceof ValuesCallback) {
                        ArrayList results = new ArrayList();
                        for (QBar.QBarResult qBarResult : list) {
                            results.add(new ScanResult(qBarResult.typeName, qBarResult.data, qBarResult.charset, Point.create(qBarResult.points)));
                        }
                        ((ValuesCallback) QrCodeScanView.this.resultCallback).onResults(results);
                    } else if (valueCallback instanceof ValueCallback) {
                        valueCallback.onResult(list.get(0).data);
                    }
                }
            }
        });
    }

    /**
     * Reads the camera parameters, turns the flash off only if it is on, and writes them back. Any
     * Throwable, such as a ClassCastException on scanCamera or a null camera field, is swallowed,
     * so the call becomes a silent no-op.
     */
    public void setFlashLightOff() {
        try {
            ScanCamera scanCamera = (ScanCamera) this.scanCamera;
            Camera.Parameters parameters = scanCamera.camera.getParameters();
            if (FlashHelper.isFlashOn(parameters)) {
                FlashHelper.setFlash(parameters, false);
                scanCamera.camera.setParameters(parameters);
            }
        } catch (Throwable e) {
        }
    }

    public void setFlashLightOn() {
        try {
            ScanCamera scanCamera = (ScanCamera) this.scanCamera;
            Camera.Parameters parameters = scanCamera.camera.getParameters();
            // The isFlashOn check skips setParameters when the flash is already on.
            if (!FlashHelper.isFlashOn(parameters)) {
                FlashHelper.setFlash(parameters, true);
                scanCamera.camera.setParameters(parameters);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Writes straight into the inherited mPreViewProvider field and triggers nothing else here.
     */
    public void setPreviewProvider(IPreviewRectProvider iPreviewRectProvider) {
        this.mPreViewProvider = iPreviewRectProvider;
    }

    public void setResultCallback(ValueCallback<String> valueCallback) {
        this.resultCallback = valueCallback;
    }

    public QrCodeScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QrCodeScanView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
