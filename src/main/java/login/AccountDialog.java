/*
 * Shows a login tip dialog whose title, message and help text are bound through data binding in
 * onCreate. The title, message, hint and listener fields must be set before the dialog is first
 * shown, because onCreate reads them only once. The confirm button dismisses the dialog held by
 * the listener, which is cast to DialogClickListener.
 */
package login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.tencent.temm.mummodule.product.databinding.LayoutLoginDialogBinding;

import java.util.Objects;

import listener.DialogClickListener;
import app.log.LogWrapper;
import app.res.LayoutIds;
import app.res.PasswordRuleState;

/**
 * 描述:登录的提示框
 */
public class AccountDialog extends Dialog {
    public String title;
    public String message;
    public String hint;
    public Listener listener;

    public AccountDialog(@NonNull Context context) {
        super(context, PasswordRuleState.LoginTipsDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置为并且不可以点击其他地方消失
        setCanceledOnTouchOutside(false);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        LayoutLoginDialogBinding binding = DataBindingUtil.inflate(mInflater, LayoutIds.layout_login_dialog, null, false);
        setContentView(binding.getRoot());
        binding.confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Listener l = listener;
                if (l != null) {
                    // The cast requires every listener set here to be a DialogClickListener; any
                    // other implementation throws ClassCastException on click.
                    DialogClickListener dlg = (DialogClickListener) l;
                    LogWrapper.info("MUM_AccountFragment", "Login dialog confirm click");
                    try {
                        // Dismissal goes through the listener's dialog field, not this one. A
                        // failure there is printed and the click is otherwise ignored.
                        dlg.dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        binding.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Objects.requireNonNull(AccountDialog.this);
            }
        });

        binding.helpButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Objects.requireNonNull(AccountDialog.this);
            }
        });

        binding.setTitleText(title);
        binding.setMessageText(message);
        binding.setCancelText(null);
        binding.setConfirmText(null);
        binding.setHelpText(hint);
    }

    /**
     * Marker interface with no methods; the confirm handler casts it to DialogClickListener.
     */
    public interface Listener {
    }
}
