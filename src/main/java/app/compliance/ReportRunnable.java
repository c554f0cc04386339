/*
 * Runnable that sends the given SafeResultBean's report when run and does nothing for a null bean.
 */
package app.compliance;

import com.tencent.ioa.main.safe.model.SafeResultBean;

public class ReportRunnable implements Runnable {
    public final SafeResultBean bean;

    public ReportRunnable(SafeResultBean bean) {
        this.bean = bean;
    }

    @Override
    public void run() {
        if (bean != null) {
            bean.report();
        }
    }
}
