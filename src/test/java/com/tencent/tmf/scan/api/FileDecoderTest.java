/*
 * Encodes a text as a QR image, saves it as a PNG in the scanner's cache folder, and feeds it to
 * the scanner through its gallery button as a user's pick. The test then checks that the scanner
 * finishes with RESULT_OK and the decoded text under "url". pickQrPhoto is public and static, so
 * other tests can reuse the pick-and-wait steps.
 */
package com.tencent.tmf.scan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.ioa.Start;
import com.tencent.temm.mummodule.login.view.QRCodeScanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.res.ResourceIds;

/**
 * The QR scanner's image decode: a photo picked from the gallery is decoded and its QR code's text
 * is handed back to the page that opened the scanner.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileDecoderTest {

    /**
     * Picks a photo of a QR code of the text from the gallery in the scanner, as a user would;
     * waits up to 20 s for the scanner to decode it.
     */
    public static void pickQrPhoto(QRCodeScanMainActivity scanner, String text) throws Exception {
        // ZXing returns a 240x240 matrix in which true marks a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Both Bitmap.setPixel and BitMatrix.get take x before y, so the image matches the
                // matrix without transposing.
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File photo = new File(scanner.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the saved file keeps the exact black and white pixels that the
            // decoder needs.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the gallery view makes the scanner start a picker for a result, which the
        // shadow records instead of launching.
        scanner.findViewById(ResourceIds.gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The picked file's Uri is returned to the scanner as if the gallery had answered.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The loop sleeps and idles the main looper in 50 ms steps until a result intent appears
        // or 20 s pass. A timeout does not throw here; the caller's assertions report it.
        for (long end = SystemClock.uptimeMillis() + 20_000; shadowOf(scanner).getResultIntent() == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aPickedPhotosQrCodeIsTheScanResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String text = "https://company.example/server?port=8443";
        // as LoginServiceImpl.startLoginActivity opens the scanner
        QRCodeScanMainActivity scanner = Robolectric.buildActivity(QRCodeScanMainActivity.class,
                new Intent(app, QRCodeScanMainActivity.class).putExtra("requestCode", 7)).setup().get();
        pickQrPhoto(scanner, text);

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
        // The decoded text comes back unchanged under the "url" extra.
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("url"));
    }
}
