/*
 * Button callback that does nothing on click; the constructor argument is not kept.
 */
package notice;

import dialog.DialogApi;

public class NoOpDialogListener implements DialogApi.ButtonCallback {

    public NoOpDialogListener(NoticeService service) {

    }

    @Override
    public void onClick(DialogApi dialog) {
        // 不做任何处理
    }
}
