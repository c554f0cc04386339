package dialog;

/**
 * Most setters return DialogApi, so calls can be chained; setOwner, setOnCancelListener and
 * dismiss return nothing.
 */
public interface DialogApi {

    DialogApi setTitle(String title);

    DialogApi setMessage(String msg);

    DialogApi setCanceledOnTouchOutside(boolean b);

    DialogApi create();

    void dismiss();

    DialogApi setOnShowListener(ShowCallback showCallback);

    ButtonCallback getButtons();

    DialogApi setPositiveText(String str);

    DialogApi setNegativeText(String str);

    DialogApi setCancelable(boolean cancelable);

    boolean isShowing();

    DialogApi setNeutralText(String label);

    DialogApi setHint(String hint);

    DialogApi.ShowCallback getShowListener();

    DialogApi setTag(String tag);

    void setOwner(DialogApi.DialogOwner dialogOwner);

    DialogApi setContent(String str);

    void setOnCancelListener(DialogApi.BooleanCallback booleanCallback);

    DialogApi setTouchable(boolean touchable);

    DialogApi setIcon(int i);

    DialogApi setButtonListener(DialogApi.ButtonCallback clickButtonAction);

    /**
     * getButtons returns this same callback type, which setButtonListener takes.
     */
    interface ButtonCallback {
        void onClick(DialogApi dialogApi);
    }

    interface ShowCallback {
        void onShow(DialogApi dialogApi);
    }

    interface DialogOwner {

    }

    interface BooleanCallback {
        void onCancel(boolean value);
    }


}
