/*
 * Screen that runs a diagnosis and shows its stored results. startDiagnosis packs the run
 * parameters into a Bundle and opens the screen in a container activity; initView builds the title
 * bar and list, wires one click listener that posts a RunDiagnosisTask to the shared
 * DiagnosisController's work handler, and subscribes to DiagnosisListProvider before loading.
 * onChanged then picks a cancelled view, the result list with a colored again button, or the start
 * view, which starts a run by itself when no history exists. The controller's isRunning and
 * isCancelled flags gate starting a run and posting ClearCacheTask in onDestroy.
 */
package com.tencent.ioa.main.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import app.diagnosis.DiagnosisBackListener;

import com.tencent.ioa.impl.product.databinding.FragmentDiagnosisBinding;
import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;
import com.tencent.tmf.android.application.ContextHolder;

import app.ngn.NgnService;

import app.log.LogWrapper;
import app.log.LogCollector;

import app.common.LanguageUtils;

import app.observable.ObservableState;

import app.dimen.DimenUtils;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import app.resources.DrawableResources;
import app.resources.LayoutResources;
import app.resources.StringResources;

import diagnosis.ClearCacheTask;
import diagnosis.RunDiagnosisTask;

import app.ui.providers.DiagnosisListProvider;

public class DiagnosisFragment extends BaseFragment implements Observer {
    public static final int defaultState;
    public FragmentDiagnosisBinding binding;
    /**
     * Checked in onChanged: while it holds its initial 1, an empty history starts a diagnosis
     * automatically.
     */
    public int loadState = 1;
    public SwipeRefreshAndRecyclerViewModel viewModel;
    public DiagnosisListProvider provider = new DiagnosisListProvider();

    static {
        defaultState = 0;
    }

    /**
     * 启动诊断页面
     *
     * @param stopTime       停止检测时间
     * @param ip             ip
     * @param port           端口
     * @param pin            PIN码
     * @param testMode       测试模式
     * @param basicStatus    基础状态
     */
    public static void startDiagnosis(int stopTime, String ip, int port, String pin, int testMode,
                                      int basicStatus) {
        // The keys written here are the ones the click listener in initView reads back when it
        // starts a run.
        Bundle bundle = new Bundle();
        bundle.putInt("key_stop_time", stopTime);
        bundle.putString("key_ip", ip);
        bundle.putInt("key_port", port);
        bundle.putString("key_pin_code", pin);
        bundle.putInt("key_test_mode", testMode);
        bundle.putInt("key_basic_status", basicStatus);
        LanguageUtils.startContainerActivity(
                ContextHolder.b, CommonFragmentActivity.class,
                DiagnosisFragment.class.getName(),
                bundle, null);
    }

    @Override
    public View createView() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), LayoutResources.fragment_diagnosis, null, false);
        return binding.getRoot();
    }

    @Override
    public void initView(@NonNull View parentView) {
        //设置标题栏
        binding.titleBar.setViewModel(new TitleBarViewModel(getString(StringResources.diagnosis_test),
                ResourcesCompat.getDrawable(getResources(), DrawableResources.ic_back_dark,
                        null),
                new DiagnosisBackListener(this)));
        //初始化数据
        viewModel = new SwipeRefreshAndRecyclerViewModel();
        viewModel.placeholder = ResourcesCompat
                .getDrawable(getResources(), DrawableResources.card_bg, null);
        int sidePadding = DimenUtils.toPx(7);
        int topPadding = DimenUtils.toPx(16);
        viewModel.refreshHelper = new ObservableState(sidePadding, topPadding, sidePadding, 0);
        binding.recyclerLayout.setEnabled(false);
        binding.recyclerLayout.setViewModel(viewModel);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("key_test_mode");
        }
        //点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults used only when the fragment has no arguments: stop time 4, no address
                // or PIN, port and basic status 0.
                int stopTime = 4;
                String ip = null;
                int port = 0;
                String pin = null;
                int basicStatus = 0;
                if (bundle != null) {
                    // With arguments present, a missing stop time reads as 0 rather than the
                    // default 4, because getInt is called without a fallback here.
                    stopTime = bundle.getInt("key_stop_time");
                    ip = bundle.getString("key_ip");
                    port = bundle.getInt("key_port", 0);
                    pin = bundle.getString("key_pin_code");
                    basicStatus = bundle.getInt("key_basic_status", 0);
                }
                binding.startDiagnoseLayout.setVisibility(View.INVISIBLE);
                DiagnosisController controller = DiagnosisController.InstanceHolder.INSTANCE;
                // Three cases: not cancelled and already running, compareAndSet fails and the
                // request is only logged; not cancelled and idle, compareAndSet flips isRunning to
                // true and the task is posted; cancelled, the && short-circuits so isRunning is
                // left as it is and the task is posted anyway.
                if (!controller.isCancelled.get() && !controller.isRunning.compareAndSet(false, true)) {
                    LogWrapper.error("Main_Diagnosis",
                            "\u6b63\u5728\u8fdb\u884c\u8bca\u65ad\u68c0\u6d4b\uff0c\u505c\u6b62\u672c\u6b21\u8bca\u65ad\u68c0\u6d4b\u8bf7\u6c42");
                } else {
                    // The service worker's diagnosing flag is raised before the task is queued, so
                    // it is already set when the task runs on the work handler.
                    NgnService.NgnServiceHolder.instance.worker.diagnosing.set(true);
                    controller.workHandler.post(new RunDiagnosisTask(controller, basicStatus, ip, port, pin, stopTime));
                }
            }
        };
        // The same listener serves the first run and a re-run, and onChanged can also fire it
        // through callOnClick.
        binding.diagButton.setOnClickListener(listener);
        binding.againButton.setOnClickListener(listener);
        binding.sendLogButton.setOnClickListener(
                view -> new LogCollector(getActivity()).collectLogs());
        // The observer is registered before loadData so a result published while loading still
        // reaches onChanged.
        provider.resultHolder.addObserver(this);
        provider.loadData();
    }

    @Override
    public void onChanged(Object o) {
        ArrayListModel resource = (ArrayListModel) o;
        // A cancelled controller wins over any history: the start area and detail text show while
        // the list and the start button are hidden.
        if (DiagnosisController.InstanceHolder.INSTANCE.isCancelled.get()) {
            binding.startDiagnoseLayout.setVisibility(View.VISIBLE);
            binding.diagButton.setVisibility(View.GONE);
            binding.detailText.setVisibility(View.VISIBLE);
            binding.recyclerLayout.setVisibility(View.GONE);
        } else {
            if (resource != null && resource.items != null) {
                //当诊断检测历史数据不为空时，加载历史数据
                LanguageUtils.applyLocale(getContext(), ContextHolder.a);
                binding.startDiagnoseLayout.setVisibility(View.GONE);
                binding.bottomButtonLayout.setVisibility(View.VISIBLE);
                binding.recyclerLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams linearParams =
                        binding.recyclerLayout.getLayoutParams(); //取控件当前的布局参数
                int titleHeight = getResources().getDimensionPixelOffset(DimensionResources.sdp_title_bar_height);
                int itemHeight = getResources().getDimensionPixelOffset(DimensionResources.diagnose_list_item_height);
                // The list is sized to fit every row instead of scrolling: 5 items at 60 px each
                // with a 100 px title bar give 400, and the final height adds DimenUtils.toPx(18)
                // on top.
                int height = resource.items.size() * itemHeight + titleHeight;
                linearParams.height = DimenUtils.toPx(18) + height;
                viewModel.state.set(1);
                viewModel.listModel.set(resource);
                int status = provider.lastDiagStatus;
                // Only last statuses 2 and 3 show the again button, in green, or in orange text on
                // a red background; any other status hides it but keeps the bottom bar visible.
                if (status == 2) {
                    binding.againButton.setVisibility(View.VISIBLE);
                    binding.againButton.setTextColor(
                            ResourcesCompat.getColor(getResources(),
                                    ColorResources.color_green, null));
                    binding.againButton.setBackground(
                            ResourcesCompat.getDrawable(getResources(),
                                    DrawableResources.diagnose_green_btn_bg, null));
                } else if (status == 3) {
                    binding.againButton.setVisibility(View.VISIBLE);
                    binding.againButton.setTextColor(
                            ResourcesCompat.getColor(getResources(),
                                    ColorResources.color_orange, null));
                    binding.againButton.setBackground(
                            ResourcesCompat.getDrawable(getResources(),
                                    DrawableResources.diagnose_red_btn_bg, null));
                } else {
                    binding.bottomButtonLayout.setVisibility(View.VISIBLE);
                    binding.againButton.setVisibility(View.GONE);
                }
            } else {
                binding.startDiagnoseLayout.setVisibility(View.VISIBLE);
                binding.recyclerLayout.setVisibility(View.GONE);

                // An empty or null history shows the start area, and with loadState still 1 it
                // starts a run at once through the diagnosis button's listener.
                if (loadState == 1) {
                    //历史数据为空时，自动开始诊断
                    binding.diagButton.callOnClick();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        provider.resultHolder.removeObserver(this);
        DiagnosisController controller = DiagnosisController.InstanceHolder.INSTANCE;
        // ClearCacheTask is posted only when no run is in progress, so a running diagnosis keeps
        // its data after the screen closes.
        if (!controller.isRunning.get()) {
            controller.workHandler.post(new ClearCacheTask(controller));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
