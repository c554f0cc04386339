/*
 * Builds a modal confirm/cancel dialog whose title, body and button texts come from public fields
 * that callers fill in before showing it. On creation it applies the saved language, inflates the
 * data-bound layout and pushes the four texts into the binding. The buttons close the dialog
 * through the listener objects. Back presses and outside touches are ignored, so the buttons are
 * the user's only way out.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.log.CancelClickListener;
import app.log.OkClickListener;

import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem_framework.product.databinding.LayoutCommonDialogBinding;

import productlib.LayoutRes2;
import productres.StyleRes2;

public class CommonDialog extends Dialog {
    public String title;
    public String content;
    public String confirmText;
    public String cancelText;
    public LayoutCommonDialogBinding binding;
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    public CommonDialog(@NonNull Context context) {
        super(context, StyleRes2.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before inflating so the layout's own strings resolve in the chosen
        // language.
        LanguageUtils.applyLocale(this.getContext(), ContextHolder.a);
        setCanceledOnTouchOutside(false);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), LayoutRes2.layout_common_dialog, null, false);
        setContentView(binding.getRoot());
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    // cancelListener must be a CancelClickListener because its dialog field is
                    // read through this cast. With no listener set, the button does nothing.
                    Dialog dialog = ((CancelClickListener) cancelListener).dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Same rule as cancel: confirmListener must be an OkClickListener, and the
                    // dialog it dismisses is the one that listener holds.
                    Dialog dialog = ((OkClickListener) confirmListener).dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // The texts are copied only here, on first creation, so the fields must be set before the
        // first show; later changes to them are not shown.
        binding.setTitleText(title);
        binding.setContentText(content);
        binding.setCancelText(cancelText);
        binding.setConfirmText(confirmText);
    }

    /**
     * Left empty so Back does not cancel the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    public interface ConfirmListener {
    }

    public interface CancelListener {
    }


}
