/*
 * Cancel-button callback for the tips dialog that ZipShareTask builds; it keeps a reference to
 * that dialog.
 */
package app.log;

import app.common.CommonDialog;

/**
 * 取消对话框点击监听器
 * 实现CommonDialog的取消按钮回调
 */
public class CancelClickListener implements CommonDialog.CancelListener {
    /**
     * The dialog this listener was attached to, set once in the constructor.
     */
    public final CommonDialog dialog;

    public CancelClickListener(LogCollector collector, CommonDialog dialog) {
        this.dialog = dialog;
    }
}
