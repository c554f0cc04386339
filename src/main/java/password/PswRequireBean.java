/*
 * Data-binding model for one password requirement row, pairing a description and a PasswordChecker
 * with observable description, icon and text resource values. The constructor derives iconRes and
 * textRes from isMatch; nothing in this class updates them when mIsMatch changes later. toString
 * prints the checker's simple class name, so mCheckImp must be non-null when it is called.
 */
package password;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.res.DrawableRes2;
import app.res.PasswordRuleState;

public class PswRequireBean {
    public final String mDesc;
    public boolean mIsMatch;
    public final PasswordChecker mCheckImp;
    public ObservableField<String> descObservable = new ObservableField<>();
    public ObservableInt iconRes = new ObservableInt();
    public ObservableInt textRes = new ObservableInt();

    public PswRequireBean(boolean isMatch, String desc, PasswordChecker checker) {
        this.mIsMatch = isMatch;
        this.mDesc = desc;
        this.mCheckImp = checker;
        descObservable.set(desc);
        iconRes.set(isMatch ? DrawableRes2.ic_pass : DrawableRes2.ic_not_pass);
        textRes.set(isMatch ? PasswordRuleState.PswRequireTextChecked : PasswordRuleState.PswRequireTextNoChecked);
    }

    @Override
    public String toString() {
        return "PswRequireBean{" +
                "mIsMatch=" + mIsMatch +
                ", mDesc='" + mDesc + '\'' +
                ", mCheckImp=" + mCheckImp.getClass().getSimpleName() +
                '}';
    }
}
