/*
 * Declares a chainable dialog interface whose default methods are wired in pairs. Each member of a
 * pair, such as setIcon and setStyle or getButtons and getCancelListener, only forwards to the
 * other, so an implementation that overrides either name gives both names its behaviour. A pair
 * whose two names are both left alone calls back and forth until the stack overflows. A few
 * defaults forward one way only: setNeutralText to setTitle, setImageUrl to setPositiveText and
 * setCheckedListener to checkSelected. The nested callback types hand back either the dialog
 * itself or a single boolean.
 */
package dialog;

public interface DialogApi {

    DialogApi setTitle(String title);

    DialogApi setMessage(String msg);

    default DialogApi setCanceledOnTouchOutside(boolean b) {
        return setShowRatioBtnTip(b);
    }

    DialogApi create();

    void dismiss();

    default DialogApi setOnShowListener(ShowCallback showCallback) {
        return setOnConfirmListener(showCallback);
    }

    default ButtonCallback getButtons() {
        return getCancelListener();
    }

    DialogApi setPositiveText(String str);

    DialogApi setNegativeText(String str);

    DialogApi setCancelable(boolean cancelable);

    boolean isShowing();

    /**
     * The label is passed to setTitle, so it ends up wherever the implementation puts the title.
     */
    default DialogApi setNeutralText(String label) {
        return setTitle(label);
    }

    default DialogApi setHint(String hint) {
        return setDetail(hint);
    }

    default DialogApi.ShowCallback getShowListener() {
        return getConfirmListener();
    }

    DialogApi setTag(String tag);

    default void setOwner(DialogApi.DialogOwner dialogOwner) {
        checkMounted(dialogOwner);
    }

    default DialogApi setContent(String str) {
        return setDialogId(str);
    }

    /**
     * Overloaded with setOnCancelListener(ButtonCallback) further down: this one takes a
     * BooleanCallback and pairs with checkSelected, while the other returns the dialog and pairs
     * with setButtonListener.
     */
    default void setOnCancelListener(DialogApi.BooleanCallback booleanCallback) {
        checkSelected(booleanCallback);
    }

    default DialogApi setTouchable(boolean touchable) {
        return setBackBlocked(touchable);
    }

    default DialogApi setIcon(int i) {
        return setStyle(i);
    }

    default DialogApi setButtonListener(DialogApi.ButtonCallback clickButtonAction) {
        return setOnCancelListener(clickButtonAction);
    }

    // The second half: the same calls under the names that NewEngineDialog implements. Each
    // implementation overrides one name of each pair; the other reaches it through these defaults.

    default DialogApi setDialogId(String dialogId) {
        return setContent(dialogId);
    }

    default void checkSelected(BooleanCallback callback) {
        setOnCancelListener(callback);
    }

    default void setCheckedListener(BooleanCallback callback) {
        checkSelected(callback);
    }

    default DialogApi setShowRatioBtnTip(boolean show) {
        return setCanceledOnTouchOutside(show);
    }

    default DialogApi setBackBlocked(boolean blocked) {
        return setTouchable(blocked);
    }

    default DialogApi setDetail(String detail) {
        return setHint(detail);
    }

    /**
     * The URL is handed to setPositiveText, and no method forwards back here.
     */
    default DialogApi setImageUrl(String imageUrl) {
        return setPositiveText(imageUrl);
    }

    default DialogApi setOnConfirmListener(ShowCallback listener) {
        return setOnShowListener(listener);
    }

    default DialogApi setOnCancelListener(ButtonCallback listener) {
        return setButtonListener(listener);
    }

    default void checkMounted(DialogOwner owner) {
        setOwner(owner);
    }

    default DialogApi setStyle(int style) {
        return setIcon(style);
    }

    default ShowCallback getConfirmListener() {
        return getShowListener();
    }

    default ButtonCallback getCancelListener() {
        return getButtons();
    }

    interface ButtonCallback {
        void onClick(DialogApi dialogApi);
    }

    interface ShowCallback {
        void onShow(DialogApi dialogApi);
    }

    /**
     * Told whether the dialog is still mounted on the Flutter side.
     */
    interface DialogOwner {
        void onShowingChecked(boolean mounted);
    }

    interface BooleanCallback {
        void onResult(boolean value);
    }


}
