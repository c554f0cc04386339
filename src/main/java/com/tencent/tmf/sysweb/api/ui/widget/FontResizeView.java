/*
 * Holder that cannot be instantiated: the private constructor leaves only the nested font-change
 * listener interface for use.
 */
package com.tencent.tmf.sysweb.api.ui.widget;

/**
 * Holds the listener of a page font-size choice.
 */
public final class FontResizeView {

    private FontResizeView() {
    }

    public interface OnFontChangeListener {
        /**
         * fontSize is the chosen size in sp.
         */
        void onFontChange(float fontSize);
    }
}
