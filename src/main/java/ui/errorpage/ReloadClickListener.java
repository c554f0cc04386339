/*
 * Click listener that, on any click, calls reload on the a field of the ErrorViewLayout it was
 * created with.
 */
package ui.errorpage;

import android.view.View;

import com.tencent.tmf.sysweb.impl.ui.ErrorViewLayout;

public class ReloadClickListener implements View.OnClickListener {
    public final ErrorViewLayout layout;

    public ReloadClickListener(ErrorViewLayout layout) {
        this.layout=layout;
    }

    @Override
    public void onClick(View v) {
        this.layout.a.reload();
    }
}
