/*
 * Runs a full-screen QR code scanner that returns the first non-empty decoded text to its
 * launcher. Live camera frames from QrCodeScanView and images picked from the gallery both end in
 * scanResultCallback. That callback posts to the main thread and, when a requestCode was passed
 * in, sets an OK result with the text under "url" and leaves the page. The camera opens in
 * onResume only after the permission callback has set cameraPermissionGranted. Each lifecycle
 * method forwards to scanView after the superclass call, and this activity also supplies the scan
 * rectangle through getPreviewRect.
 */
package com.tencent.temm.mummodule.login.view;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.scan.api.FileDecoder;
import com.tencent.tmf.scan.api.IPreviewRectProvider;
import com.tencent.tmf.scan.api.QrCodeScanView;
import com.tencent.tmf.scan.api.ScanResult;
import com.tencent.tmf.scan.api.ValuesCallback;

import app.log.LogWrapper;
import app.res2.AnimRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util2.CodecUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.permission.api.PermissionCallback;

public class QRCodeScanMainActivity extends PermissionRequestTipsActivity implements View.OnClickListener, IPreviewRectProvider {
    // 返回按钮
    public ImageView backButton ;

    // 启动者传入的请求码
    public int requestCode = -1 ;

    // 自定义的扫码框
    public QrCodeScanView scanView ;

    // 预览框
    public View previewView ;
    public Rect previewRect ;
    // 闪光灯
    public ImageView flashLightButton ;

    // 从手机相册获取照片
    public ImageView galleryButton ;

    /**
     * Set by the camera permission callback and read in onResume, so the camera only opens at an
     * onResume that runs after this turns true.
     */
    public boolean cameraPermissionGranted = false ;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes openCamera run at most once across repeated resumes.
     */
    public boolean cameraOpened = false ;


    public ValuesCallback scanResultCallback = new ValuesCallback() {
        @Override
        public void onResults(List<ScanResult> list) {
            // Takes the first entry with non-empty data and ignores the rest; a list whose entries
            // are all empty produces no result.
            if (list==null || list.size()==0) return ;
            LogWrapper.info("QRCodeScan", "onQrCodeCallBack: size=" + list.size() + ", requestCode=" + requestCode);
            String result = null ;
            for (ScanResult scanResult : list) {
                if (!TextUtils.isEmpty(scanResult.data)) {
                    result = scanResult.data ;
                    break ;
                }
            }

            // 丢到UI线程去执行
            if (!TextUtils.isEmpty(result)) {
                final String url = result ;
                // Result delivery and navigation are posted to mainHandler so they run on the UI
                // thread whatever thread delivered the scan.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a requestCode the decoded text is dropped and the scanner stays
                        // open.
                        if(requestCode != -1)
                        {
                            Intent data = new Intent();
                            data.putExtra("url", url);
                            // -1 is Activity.RESULT_OK, and the launcher reads the text from the
                            // url extra.
                            setResult(-1, data);
                            onBackPressed();
                        }

                    }
                });
            }
        }
    } ;


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AnimRes.slide_out_right);
    }

    @Override
    public Rect getPreviewRect() {
        // Builds the rectangle once from previewView and the screen width, with a 50 px inset from
        // each side edge. With a 1080 px wide screen, a top of 200 and a height of 800, it is
        // Rect(50, 200, 1030, 1000). Because it is cached, it matches previewView's layout at the
        // first call only.
        if(previewRect == null) {
            int top = previewView.getTop();
            int previewWidth = getResources().getDisplayMetrics().widthPixels - 50;
            int previewHeight = previewView.getTop() + previewView.getHeight();
            this.previewRect = new Rect(50, top, previewWidth, previewHeight);
        }
        return this.previewRect;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null ;
        // 102 is the request code used by the gallery button in onClick, so only the image picker
        // result is handled. Any other code leaves path null and returns below.
        if(requestCode == 102) {
            if(resultCode != -1) return;
            Uri uri = data.getData();
            if(uri == null) return;
            // The picked image is copied into a tmp folder in app-private storage so FileDecoder
            // can read it by file path.
            String rootDir = ContextHolder.b.getFilesDir().getAbsolutePath() + File.separator + "tmp";
            File file = new File(rootDir);
            if(!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            // The file name comes from the URI path through CodecUtils.encodeName, and any older
            // copy under that name is deleted first so the new image replaces it.
            String encodedFileName = file.getAbsolutePath() + File.separator + CodecUtils.encodeName(uri.getPath());
            File encodedFile = new File(encodedFileName);
            boolean copied = false;
            InputStream input = null;
            OutputStream output = null;
            BufferedInputStream bin = null;
            BufferedOutputStream bout = null;

            try {
                if (encodedFile.exists()) {
                    encodedFile.delete();
                }

                encodedFile.createNewFile();
                input = this.getContentResolver().openInputStream(uri);
                output = new FileOutputStream(encodedFile);
                bin = new BufferedInputStream(input);
                bout = new BufferedOutputStream(output);
                byte[] buffer = new byte[8192];
                int readLength;

                // Copies in 8192-byte chunks until read returns -1. copied turns true only after
                // the final flush, so a failed copy is never decoded.
                while ((readLength = bin.read(buffer)) != -1) {
                    bout.write(buffer, 0, readLength);
                }

                bout.flush();
                copied = true;
            } catch (Exception e) {
                LogWrapper.info("QRCodeScan", "copyUriDataToPriDir, err2: " + Log.getStackTraceString(e));
            } finally {
                // Each stream is closed in its own try, so one failing close does not skip the
                // others.
                try {
                    if (bin != null) {
                        bin.close();
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (bout != null) {
                        bout.close();
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
            }

            if (copied) {
                path = encodedFile.getAbsolutePath();
            }
        }

        if(TextUtils.isEmpty(path)) return;
        // The gallery image is decoded into the same scanResultCallback as live scanning, so its
        // result is returned the same way.
        FileDecoder.get().decode(this.getApplicationContext(), System.currentTimeMillis(), path, this.scanResultCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds.light) {
            // The button's selected state records the flash state, with selected meaning on; each
            // tap flips it and switches the flash to match.
            boolean prevState = flashLightButton.isSelected();
            flashLightButton.setSelected(!prevState);
            if(prevState) {
                // 关闭闪光灯
                this.scanView.setFlashLightOff();
            } else {
                // 打开闪光灯
                this.scanView.setFlashLightOn();
            }
        } else if(id == ResourceIds.gallery) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.startActivityForResult(intent, 102);
        } else if(id == ResourceIds.left_return) {
            onBackPressed() ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_qrcode_scan_main);

        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        this.getWindow().addFlags(3846);
        if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        Intent intent = this.getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                requestCode = bundle.getInt("requestCode");
            }
        }
        backButton = (ImageView)this.findViewById(ResourceIds.left_return) ;
        previewView = this.findViewById(ResourceIds.preview_show);
        flashLightButton = (ImageView)this.findViewById(ResourceIds.light);
        galleryButton = (ImageView)this.findViewById(ResourceIds.gallery) ;

        backButton.setOnClickListener(this) ;
        flashLightButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        this.scanView = (QrCodeScanView)this.findViewById(ResourceIds.scan_view);
        this.scanView.setResultCallback(scanResultCallback);
        this.scanView.setPreviewProvider(this);
        this.scanView.onCreate();

        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(String s, int i) {
                if(i == 0) {
                    // 有Camera权限
                    cameraPermissionGranted = true ;
                }
            }
        };
        // Requests camera permission through the superclass presenter; the callback treats a
        // result code of 0 as granted.
        presenter.enqueue(this, "android.permission.CAMERA", callback, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.scanView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.scanView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(cameraPermissionGranted && !cameraOpened) {
            scanView.openCamera();
            cameraOpened = true ;
        }
        scanView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.scanView.onStop();
    }
}
