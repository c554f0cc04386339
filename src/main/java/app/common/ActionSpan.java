/*
 * Makes a tappable, underline-free text span that opens one of the app's agreement or policy
 * screens, chosen by the action type given to the constructor, using the tapped view's context.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import actions.ActionType;
import app.main.AppHelper;

import com.tencent.temm.basemodule.ui.base.WebViewActivity;

public class ActionSpan extends NoUnderlineSpan{
    public int actionType;

    public ActionSpan(Context context, int actionType) {
        super(context);
        this.actionType = actionType;
    }

    @Override
    public void onClick(View view) {
        // ActionType.ordinal turns the stored type into a case index: 1 to 4 open the software
        // agreement, privacy policy, third-party sharing and privacy summary screens, and any
        // index without a case does nothing.
        switch (ActionType.ordinal(actionType)){
            case 0:
                if(TextUtils.isEmpty(null)) return;
                WebViewActivity.start(view.getContext(), null, null);
                break;
            case 1:
                AppHelper.showSoftwareAgreement(view.getContext());
                break;
            case 2:
                AppHelper.showPrivacyPolicy(view.getContext());
                break;
            case 3:
                AppHelper.showThirdInfoSharing(view.getContext());
                break;
            case 4:
                AppHelper.showPrivacySummary(view.getContext());
                break;
            default:
                break;
        }

    }

}
