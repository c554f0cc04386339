/*
 * Screen that runs the app scan and shows its results. onCreate inflates the layout, attaches a
 * CommonAdapter to the recycler view, finds the scanning views, sets up a looping Lottie
 * animation, then creates a ScanPresenter and starts an AppScanWorker thread with it. Its view
 * fields are public because ScanPresenter, ProgressTicker and the updater runnables cast their
 * host to this class and reach the views directly. onDestroy detaches the presenter's callback and
 * stops the animation.
 */
package com.tencent.temm.mtd.ui.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tencent.temm.basemodule.ui.base.BaseActivity;
import com.tencent.temm.basemodule.ui.recyclerview.CommonAdapter;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import res.ResId;
import res.ResLayout;

import app.caltatro.AppScanWorker;

public class AppRiskActivity extends BaseActivity implements ScanPresenter.ActivityHost {
    public static final int STATE_IDLE = 0;
    public ScanPresenter presenter;
    public TextView headerTitle;
    public TextView headerSubtitle;
    public LottieAnimationView scanningAnim;
    public View mainView;
    public View scanningLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public CommonAdapter adapter;
    public RecyclerView recyclerView;

    public void onBackIconClick(View view) {
        a();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.activity_app_risk);

        recyclerView = findViewById(ResId.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter();
        recyclerView.setAdapter(adapter);

        mainView = findViewById(ResId.mMainView);
        scanningLayout = findViewById(ResId.mScanningLayout);

        progressText = findViewById(ResId.mtd_app_progress_text);
        progressBar = findViewById(ResId.mtd_app_progress_bar);

        final View scanningView = findViewById(ResId.mScanningView);
        // The scanning view reuses the header layout, but its background image is hidden here.
        scanningView.findViewById(ResId.mtd_app_header_bg).setVisibility(View.GONE);

        headerTitle = scanningView.findViewById(ResId.mtd_app_header_title);
        headerSubtitle = scanningView.findViewById(ResId.mtd_app_header_subtitle);

        scanningAnim = scanningView.findViewById(ResId.mtd_app_scanning_anim);
        // Sets the folder for the images the animation JSON refers to, ahead of loading the
        // animation itself.
        scanningAnim.setImageAssetsFolder("anim_material/app_scanning/");
        scanningAnim.setAnimation("app_scanning.json");
        // The animation loops until cancelAnimation runs in onDestroy.
        scanningAnim.setRepeatCount(LottieDrawable.INFINITE);

        // The presenter has to exist before the worker thread starts, because the worker is built
        // with it.
        presenter = new ScanPresenter(this);
        ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class)
                .newThread(new AppScanWorker(presenter), "app-scan").start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's callback posts into this activity's recycler view, so it is detached
        // from the scan service when the screen is destroyed.
        presenter.scanService.removeCallback(presenter.scanCallback);
        scanningAnim.cancelAnimation();
    }
}
