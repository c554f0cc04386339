/*
 * Confirm-button callback for the tips dialog that ZipShareTask builds; it keeps a reference to
 * that dialog.
 */
package app.log;

import app.common.CommonDialog;

/**
 * 确认按钮点击监听器
 * 实现CommonDialog的确定按钮回调
 */
public class OkClickListener implements CommonDialog.ConfirmListener {
    public final CommonDialog dialog;

    public OkClickListener(LogCollector collector, CommonDialog dialog) {
        this.dialog = dialog;
    }
}
