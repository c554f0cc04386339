/*
 * Holds the listener that receives the page font size the user picks.
 */
package com.tencent.uem.h5container.fontsize;

import com.tencent.tmf.sysweb.api.ui.widget.FontResizeView;

/**
 * The page font-size choice of the container; fontChangeListener receives the chosen size.
 */
public class FontSizeDialog {

    public FontResizeView.OnFontChangeListener fontChangeListener;
}
