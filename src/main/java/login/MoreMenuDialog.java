/*
 * Shows a bottom-anchored menu of login options and routes each tap to a listener held by
 * LoginManager.Holder.instance. onCreate inflates the layout, labels the first entry according to
 * FeatureToggle, and wires the change-settings entry only for login version 1. onClick matches the
 * view id, then closes the menu. closeMenu dismisses the dialog and drops the activity reference.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.login.LoginManager;
import feature.FeatureToggle;
import app.log.LogCollector;
import app.res.LayoutIds;
import app.res.LoginStrings;
import app.res.PasswordRuleState;
import app.res.ResourceIds;
import theme.DialogStyles;

public class MoreMenuDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Cleared by closeMenu and by the back branch, so a later click can find it null.
     */
    public Activity activity;

    public MoreMenuDialog(@NonNull Activity activity) {
        super(activity, PasswordRuleState.LoginTipsDialog);
        this.activity = activity;
    }

    public final void closeMenu() {
        dismiss();
        this.activity = null;
    }

    @Override
    public void onClick(android.view.View v) {
        int id = v.getId();
        if (id == ResourceIds.back_btn) {
            dismiss();
            // The cancel listener runs after dismiss. The activity is finished only if it is still
            // present and not destroyed.
            LoginManager.Holder.instance.dialogCancelListener.onClick(v);
            Activity acy = activity;
            if (acy != null && !acy.isDestroyed()) {
                activity.finish();
                activity = null;
            }
        } else if (id == ResourceIds.change_set_btn) {
            LoginManager.Holder.instance.dialogOkListener.onClick(v);
            closeMenu();
        } else if (id == ResourceIds.send_feedback_log) {
            // The log collector is built before closeMenu clears the activity, which is why it
            // comes first here.
            new LogCollector(activity).collectLogs();
            closeMenu();
        } else if (id == ResourceIds.mum_about) {
            // In this branch and the two below, the menu closes before its listener runs.
            closeMenu();
            LoginManager.Holder.instance.regetListener.onClick(v);
        } else if (id == ResourceIds.diagnosis_btn) {
            closeMenu();
            LoginManager.Holder.instance.backListener.onClick(v);
        } else if (id == ResourceIds.faq_btn) {
            closeMenu();
            LoginManager.Holder.instance.closeListener.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(LayoutIds.layout_more_menu_dialog, null);

        TextView back_btn = view.findViewById(ResourceIds.back_btn);
        // The label switches between the PIN-code and company-address strings, but a tap always
        // goes to the back_btn branch.
        back_btn.setText(ContextHolder.b.getString(FeatureToggle.isEnabled() ? LoginStrings.set_pin_code : LoginStrings.set_company_address));
        back_btn.setOnClickListener(this);
        TextView change_set_btn = view.findViewById(ResourceIds.change_set_btn);
        View change_set_line = view.findViewById(ResourceIds.change_set_line);
        // Version 1 wires and shows the change-settings button and its divider. Any other version
        // hides both, and that button never gets a click listener.
        if (ServiceManager.with(ContextHolder.b).getService(ILoginService.class).getLoginVersion() == 1) {
            change_set_btn.setOnClickListener(this);
            change_set_btn.setVisibility(View.VISIBLE);
            change_set_line.setVisibility(View.VISIBLE);
        } else {
            change_set_btn.setVisibility(View.GONE);
            change_set_line.setVisibility(View.GONE);
        }

        View table = view.findViewById(ResourceIds.faq_btn);
        table.setOnClickListener(this);

        table = view.findViewById(ResourceIds.diagnosis_btn);
        table.setOnClickListener(this);

        table = view.findViewById(ResourceIds.send_feedback_log);
        table.setOnClickListener(this);

        table = view.findViewById(ResourceIds.mum_about);
        table.setOnClickListener(this);

        // getWindow can return null, so gravity and the window animation are set only when a
        // window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(DialogStyles.BottomDialogAnimation);
        }
        setContentView(view);
    }
}
