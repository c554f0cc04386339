/*
 * System risk screen. onCreate wires the list and the scanning animation and creates a
 * SystemRiskController, which fetches the scan service itself. Every onResume registers the
 * controller's listener and starts a cached scan. Only the first resume also posts a placeholder
 * list and a scan-start task, and it flags the controller to time that first scan. onDestroy
 * unregisters the listener and cancels the animation.
 */
package com.tencent.temm.mtd.ui.system;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tencent.temm.basemodule.ui.base.BaseActivity;
import com.tencent.temm.basemodule.ui.recyclerview.CommonAdapter;
import com.tencent.temm.mtd.ui.app.DetailHeaderItem;

import res.ResId;
import res.ResLayout;

import java.util.ArrayList;

import ui.risk.ScanStartTask;
import ui.risk.RiskItemList;
import ui.risk.UpdateRiskListTask;

import viewholder.ViewHolderSpec;

public class SystemRiskActivity extends BaseActivity implements SystemRiskController.SystemRiskView {

    public RecyclerView recyclerView;
    public CommonAdapter adapter;
    public TextView titleView;
    public TextView subtitleView;
    public View mainView;
    public View scanningView;
    public LottieAnimationView scanAnim;

    public SystemRiskController controller;

    public static final int DEFAULT_VALUE = 0;

    public void onBackIconClick(View view) {

        a();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(ResLayout.activity_system_risk);

        recyclerView = (RecyclerView) findViewById(ResId.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonAdapter();
        recyclerView.setAdapter(adapter);

        mainView = findViewById(ResId.mMainView);

        scanAnim = (LottieAnimationView) findViewById(ResId.mtd_sys_scanning_anim);
        scanAnim.setImageAssetsFolder("anim_material/sys_scanning/");
        scanAnim.setAnimation("sys_scanning.json");
        scanAnim.setRepeatCount(LottieDrawable.INFINITE);

        titleView = (TextView) findViewById(ResId.mtd_sys_header_title);
        subtitleView = (TextView) findViewById(ResId.mtd_sys_header_subtitle);

        scanningView = findViewById(ResId.mScanningView);

        // The constructor fetches scanService, so onResume can use it right away.
        controller = new SystemRiskController(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes the listener registered in onResume, so later results are not passed on to post
        // into this activity.
        controller.scanService.removeCallback(controller.listener);

        scanAnim.cancelAnimation();
    }

    /**
     * Stays true until the end of the first onResume; it decides controller.recordTiming.
     */
    public boolean firstResume = true;

    @Override
    public void onResume() {

        super.onResume();

        // Only the first scan is timed; later resumes set recordTiming to false, so the listener
        // posts without calling sleepRemaining.
        controller.recordTiming = firstResume;
        if (controller.recordTiming) {
            //第一次resume先展示扫描中的列表
            ArrayList<ViewHolderSpec> items = new ArrayList<>();
            DetailHeaderItem header = new DetailHeaderItem(3, 0);
            header.hidden = true;
            items.add(header);
            // The placeholder safe row shows the device's Android release string.
            items.add(new SystemSafeItem(String.valueOf(Build.VERSION.RELEASE)));
            SystemRiskActivity activity = (SystemRiskActivity) controller.view;
            // Both runnables go through the same view queue in order, so the placeholder list is
            // applied before the scan-start task runs.
            activity.recyclerView.post(new UpdateRiskListTask(activity, items, 0));
            activity.recyclerView.post(new ScanStartTask(activity));
        }

        // Reset on every resume; the listener reads it only when recordTiming is set.
        controller.scanStartTime = System.currentTimeMillis();
        // This runs on every resume, including each return to the screen, not only the first.
        controller.scanService.addCallback(controller.listener);
        controller.scanService.scanWithCacheAndNotify(new RiskItemList(controller), controller.listener);

        firstResume = false;
    }
}
