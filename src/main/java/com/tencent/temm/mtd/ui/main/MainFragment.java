/*
 * Builds the main screen and starts a scan as soon as the view exists. initView reads a
 * ScanSettings from the launching intent, sets up the RecyclerView and its adapter, and prepares a
 * looping Lottie scanning animation. It then creates a MainPresenter, registers the presenter's
 * two callbacks with the scan service, and calls startScanning. The presenter and its progress
 * runner post row updates to recyclerView, so that field must be assigned before startScanning
 * runs. onDestroyView unregisters the same callback instances and cancels the animation.
 */
package com.tencent.temm.mtd.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scanmodel.ScanSettings;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.temm.basemodule.ui.recyclerview.CommonAdapter;
import com.tencent.temm.permission.ui.PermissionRequestTipsFragment;

import res.ResId;
import res.ResLayout;

import java.io.Serializable;
import java.util.Objects;

/**
 * 脉盾首页
 */

public class MainFragment extends PermissionRequestTipsFragment implements MainPresenter.MainView {
    public static final int ZERO_VALUE = 0;
    public RecyclerView recyclerView;
    public CommonAdapter adapter;

    // 扫描动画
    public View scanningView;
    public LottieAnimationView scanningAnim;
    public TextView scanningDesText;
    public TextView scanProgressText;


    public MainPresenter presenter2;

    public View mainView ;

    /**
     * Stays null unless the intent bundle holds a ScanSettings under "key_ScanConfig"; it is
     * handed to the presenter unchanged.
     */
    public ScanSettings scanConfig;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getContext()).
                inflate(ResLayout.fragment_mtd_main, null, false);

        return view;
    }

    @Override
    public void initView(@NonNull View root) {
        // args is used without a check, so the launching activity's intent must carry a bundle
        // extra under "key_jump_param".
        Bundle args = getActivity().getIntent().getBundleExtra("key_jump_param");
        Serializable item = args.getSerializable("key_ScanConfig");
        // instanceof is already false for null. A value of any other type is ignored and leaves
        // scanConfig null.
        if (item != null && item instanceof ScanSettings) {
            scanConfig = (ScanSettings) item;
        }

        recyclerView = root.findViewById(ResId.mRecyclerView);
        // The adapter is attached here, before the presenter exists, because startScanning
        // immediately posts rows to this RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        adapter = new CommonAdapter();
        recyclerView.setAdapter(adapter);

        // 主界面
        mainView = root.findViewById(ResId.mMainView);

        // 标题栏：返回图标
        View backImg = root.findViewById(ResId.mtd_main_view_titlebar_icon);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 扫描view
        scanningView = root.findViewById(ResId.mtd_main_scanning);

        // 初始化扫描动画
        scanningDesText = scanningView.findViewById(ResId.main_scanning_des);
        scanProgressText = scanningView.findViewById(ResId.main_scan_progress);
        scanningAnim = scanningView.findViewById(ResId.mtd_main_scanning_anim);
        // Lottie loads the images that main_scanning.json refers to from this assets folder, so
        // the folder and the JSON name must match the packaged assets.
        scanningAnim.setImageAssetsFolder("anim_material/main_scanning/");
        scanningAnim.setAnimation("main_scanning.json");
        // Animation.INFINITE makes the animation loop without end. It is only configured here and
        // not started.
        scanningAnim.setRepeatCount(Animation.INFINITE);


        // The presenter keeps this fragment as its MainView and casts it back to MainFragment
        // whenever it shows rows.
        presenter2 = new MainPresenter(this);
        presenter2.scanConfig = scanConfig;

        // Both listeners are registered before the scan starts, so results delivered right away
        // still reach updateResults.
        presenter2.scanService.addAutoScanListener(presenter2.autoScanCallback);
        presenter2.scanService.addCallback(presenter2.scanCallback);
        // Shows the scanning placeholder rows, starts the fake progress loop and requests results
        // for categories 1, 2 and 3.
        presenter2.startScanning(presenter2.buildCategories());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws NullPointerException if the system passes a null context; the super call has
        // already run by then.
        Objects.requireNonNull(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes exactly the callback objects added in initView, so the scan service stops
        // calling into a fragment whose views are gone. presenter2 is assumed to be set, which
        // requires initView to have run.
        presenter2.scanService.removeAutoScanListener(presenter2.autoScanCallback);
        presenter2.scanService.removeCallback(presenter2.scanCallback);
        scanningAnim.cancelAnimation();
    }

    // activity跳转回来处理
    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume flips the flag to false. Later resumes, such as returning from a
        // detail activity, leave it false and do nothing here.
        if (presenter2.firstResumePending) {
            presenter2.firstResumePending = false;
        }
    }
}
