/*
 * Runnable that, when run, performs the fragment's base back-press through
 * CheckFingerFragment.superOnBackPressed.
 */
package secondarypwd;

import com.tencent.temm.mummodule.secondarypsw.CheckFingerFragment;

/**
 * Leaves the fingerprint check after the gesture check answered, without reporting a fingerprint
 * result.
 */
public class DelayedFinisher implements Runnable {
    public final CheckFingerFragment fragment;

    public DelayedFinisher(CheckFingerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CheckFingerFragment.superOnBackPressed(fragment);
    }
}
