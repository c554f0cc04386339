/*
 * Network risk screen. onCreate wires the views and creates a NorvaVikController, then hands the
 * controller the scan service. It posts a placeholder list made of a hidden header and the current
 * network's safe row, then registers the controller's listener and starts a cached scan; the scan
 * result replaces the placeholder. onDestroy unregisters the same listener and cancels the looping
 * animation, and unlike the system screen the scan runs once per creation, not on each resume.
 */
package com.tencent.temm.mtd.ui.net;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tencent.temm.basemodule.ui.recyclerview.CommonAdapter;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mtd.ui.app.DetailHeaderItem;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import res.ResId;
import res.ResLayout;

import java.util.ArrayList;

import norvavik.HeaderUpdater;
import norvavik.RiskItemList;

import viewholder.ViewHolderSpec;

public class NorvaVikActivity extends PermissionRequestTipsActivity implements NorvaVikController.NorvaVikView {

    public RecyclerView recyclerView;
    public CommonAdapter adapter;
    public TextView titleView;
    public TextView subtitleView;
    public View mainView;
    public View scanningView;
    public LottieAnimationView scanAnim;

    public NorvaVikController netController;

    public static final int DEFAULT_VALUE = 0;

    public void onBackIconClick(View view) {

        a();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(ResLayout.activity_net_risk);

        mainView = findViewById(ResId.mMainView);
        scanningView = findViewById(ResId.mScanningView);

        scanAnim = (LottieAnimationView) findViewById(ResId.mtd_net_scanning_anim);
        // Lottie loads the images that the JSON animation refers to from this assets folder; the
        // animation repeats until onDestroy cancels it.
        scanAnim.setImageAssetsFolder("anim_material/net_scanning/");
        scanAnim.setAnimation("net_scanning.json");
        scanAnim.setRepeatCount(LottieDrawable.INFINITE);

        titleView = (TextView) findViewById(ResId.mtd_net_header_title);
        subtitleView = (TextView) findViewById(ResId.mtd_net_header_subtitle);

        recyclerView = (RecyclerView) findViewById(ResId.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonAdapter();
        recyclerView.setAdapter(adapter);

        netController = new NorvaVikController(this);
        // The controller does not fetch the service itself, so this must happen before the
        // addCallback and scan calls below use it.
        netController.scanService = ServiceManager.with(ContextHolder.a).getService(IMTDScanService.class);

        // 扫描前先展示扫描中的头部和当前网络信息
        ArrayList<ViewHolderSpec> items = new ArrayList<>();
        DetailHeaderItem header = new DetailHeaderItem(2, 0);
        header.hidden = true;
        items.add(header);
        items.add(netController.buildSafeItem());
        // view is this activity, so the cast holds; post queues the update on the UI thread after
        // the set-up above.
        NorvaVikActivity activity = (NorvaVikActivity) netController.view;
        // true and a count of 0 mark the pre-scan state; the controller later posts the same
        // updater with false and the real risk count.
        activity.recyclerView.post(new HeaderUpdater(activity, true, 0, items));

        netController.scanStartTime = System.currentTimeMillis();
        netController.scanService.addCallback(netController.listener);
        netController.scanService.scanWithCacheAndNotify(new RiskItemList(netController), netController.listener);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes the listener registered in onCreate, so later scan results are no longer passed
        // to the controller that posts into this activity's views.
        netController.scanService.removeCallback(netController.listener);

        scanAnim.cancelAnimation();
    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
