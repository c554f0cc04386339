/*
 * Single-method callback that supplies the scan region rectangle on demand.
 */
package com.tencent.tmf.scan.api;

import android.graphics.Rect;

/**
 * Gives the scan view the part of the preview, in view pixels, where codes are looked for.
 */
public interface IPreviewRectProvider {
    Rect getPreviewRect();
}
