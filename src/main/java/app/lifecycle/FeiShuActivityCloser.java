/*
 * Finishes each activity of the imported activity class when it resumes, unless it is already
 * finishing. Pause and destroy events do nothing, and the constructor ignores its holder argument.
 */
package app.lifecycle;

import android.app.Activity;

import com.tencent.ioa.feishu.FeiShuActivity;

import app.activity.ActivityCallback;

public class FeiShuActivityCloser implements ActivityCallback {

    public FeiShuActivityCloser(LifecycleHolder holder) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof FeiShuActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
