/*
 * Ends a scan on SystemRiskActivity. It hands the result list to the adapter and refreshes it, and
 * picks the header background from safeFlag. It then stops and hides the scan animation and hides
 * the scanning view. Like any view update, it belongs on the UI thread.
 */
package ui.risk;

import android.view.View;

import com.tencent.temm.basemodule.ui.recyclerview.CommonAdapter;
import com.tencent.temm.mtd.ui.system.SystemRiskActivity;

import java.util.List;

import mtdres.DrawableRes2;

public class UpdateRiskListTask implements Runnable {
    public final SystemRiskActivity activity;
    public final List data;
    public final int safeFlag;

    public UpdateRiskListTask(SystemRiskActivity activity, List data, int safeFlag) {
        this.activity = activity;
        this.data = data;
        this.safeFlag = safeFlag;
    }

    @Override
    public void run() {
        //刷新列表
        CommonAdapter adapter = activity.adapter;
        adapter.items = data;
        adapter.notifyDataSetChanged();
        // Only safeFlag 0 selects the safe background; any other value, for example 1, selects the
        // risk background.
        activity.mainView.setBackgroundResource(safeFlag == 0?DrawableRes2.header_safe_gradual_bg: DrawableRes2.header_risk_gradual_bg);

        //停止图片动画,隐藏图片
        activity.scanAnim.setVisibility(View.GONE);
        activity.scanAnim.cancelAnimation();

        activity.scanningView.setVisibility(View.GONE);
    }
}
