/*
 * A dialog inflated from a data-bound layout with title, content, cancel and confirm texts.
 * Callers set the four text fields before onCreate, since only onCreate copies them into the
 * binding. The cancel button dismisses the dialog held by the primary listener. The confirm button
 * dismisses the dialog held by the secondary listener, then starts that listener's target change
 * set on its host.
 */
package app.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.ui.providers.ChangeSetConfirmListener;
import app.ui.providers.ChangeSetDismissListener;

import com.tencent.ioa.impl.product.databinding.LayoutMainDialogBinding;

import res.LayoutResources;
import res.StyleResources;

public class VerifyDialog extends Dialog {
	public String titleText;
	public String contentText;
	public String cancelText;
	public String confirmText;

	public VerifyDialog(@NonNull Context context) {
		super(context, StyleResources.MainFragVerifyDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Touches outside the window do not cancel the dialog.
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The view is inflated with no parent and is not attached here; setContentView on the next
		// step attaches its root.
		LayoutMainDialogBinding mainDialogBinding = DataBindingUtil.inflate(inflater, LayoutResources.layout_main_dialog, null, false);

		setContentView(mainDialogBinding.getRoot());

		mainDialogBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// primaryActionListener must be a ChangeSetDismissListener or the cast throws. With
				// no listener, the button does nothing.
				if (primaryActionListener != null) {
					ChangeSetDismissListener listener = (ChangeSetDismissListener) primaryActionListener;
					Dialog dialog = listener.dialog;
					if (dialog != null) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mainDialogBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondaryActionListener != null) {
					// secondaryActionListener must be a ChangeSetConfirmListener or this cast
					// throws ClassCastException. With no listener, the button does nothing.
					ChangeSetConfirmListener listener = (ChangeSetConfirmListener) secondaryActionListener;
					Dialog dialog = listener.dialog;
					if (dialog != null) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// startChangeSet runs even when the listener's dialog is null or dismiss
					// threw.
					listener.host.startChangeSet(listener.targetSet);
				}
			}
		});

		// The texts are applied only here, so changing the fields after onCreate does not change
		// what the dialog shows.
		mainDialogBinding.setTitleText(titleText);
		mainDialogBinding.setContentText(contentText);
		mainDialogBinding.setCancelText(cancelText);
		mainDialogBinding.setConfirmText(confirmText);
	}
	/**
	 * The listeners are read on each click, not in onCreate, so they can be assigned after the
	 * dialog is shown. They must be the concrete types the click handlers cast to.
	 */
	public PrimaryActionListener primaryActionListener;
	public SecondaryActionListener secondaryActionListener;public interface PrimaryActionListener { void onClick(); } public interface SecondaryActionListener { void onClick(); }
}
