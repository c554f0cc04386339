/*
 * Cancel-button callback whose click does nothing; the NoticeService argument is accepted but not
 * kept.
 */
package notice;

import dialog.DialogApi;

/**
 * 弹框取消按钮的回调，无操作
 */
public class DismissClickListener implements DialogApi.ButtonCallback {

    public DismissClickListener(NoticeService manager) {
    }

    @Override
    public void onClick(DialogApi dialog) {
    }
}
