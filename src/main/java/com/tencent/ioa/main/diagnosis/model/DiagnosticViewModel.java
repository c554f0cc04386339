/*
 * Holds the display state for one row of the diagnosis list: a check item, or a module header
 * built by getModuleViewModel. Title and result text are looked up in string resources through the
 * application context, chosen by item and status. The detail text is LiveData set with postValue,
 * so it can be updated from a background thread. updateDiagResult converts a DiagnosticModel
 * result code into a DiagnosticStatus and recomputes diagRetStr straight away; the two code sets
 * differ, result codes running 0 to 3 and status codes 0 to 4.
 */
package com.tencent.ioa.main.diagnosis.model;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.tmf.android.application.ContextHolder;

import com.tencent.ioa.R;

public class DiagnosticViewModel extends BaseModel {

    public String diagTitle;
    public int diagItem;
    public MutableLiveData<String> diagDetail = new MutableLiveData<>();
    /**
     * Starts at STATUS_NONE for ITEM_NONE header rows and at STATUS_LOADING for every other item.
     */
    public int diagStatus;
    /**
     * A caller may store raw text here, such as a network name or a VPN reason; getDiagRetStr
     * replaces it with localized text for most statuses.
     */
    public String diagRetStr;
    public int diagModule;
    public View.OnClickListener onClickListener;

    public DiagnosticViewModel(int diagItem) {
        this.diagItem = diagItem;
        if (diagItem != DiagnosticModel.DiagnosticItem.ITEM_NONE) {
            diagStatus = DiagnosticStatus.STATUS_LOADING;
        }
        // Called only to fill diagTitle; for ITEM_NONE and unknown items the title stays null.
        getDiagTitle();
    }

    /**
     * Header rows use ITEM_NONE, so their status stays STATUS_NONE. MODULE_SYSTEM and unknown
     * modules get no title here.
     */
    public static DiagnosticViewModel getModuleViewModel(int module) {
        DiagnosticViewModel vm = new DiagnosticViewModel(DiagnosticModel.DiagnosticItem.ITEM_NONE);
        vm.diagModule = module;
        if (module == DiagnosticModel.DiagnosticModule.MODULE_NETWORK) {
            vm.diagTitle = ContextHolder.application.getString(R.string.network_diagnose);
        } else if (module == DiagnosticModel.DiagnosticModule.MODULE_IOA_SERVER) {
            vm.diagTitle = ContextHolder.application.getString(R.string.service_availability);
        } else if (module == DiagnosticModel.DiagnosticModule.MODULE_NGN_SERVER) {
            vm.diagTitle = ContextHolder.application.getString(R.string.ngn_access_diagnose);
        }
        return vm;
    }

    public LiveData<String> getDiaDetail() {
        return diagDetail;
    }

    /**
     * Rewrites diagRetStr in place and returns it. For a normal network status, the raw name must
     * be stored before this call; a later call sees the localized text and maps it only if that
     * text equals one of the listed names, otherwise it falls back to the generic "normal" string.
     */
    public String getDiagRetStr() {
        if (diagStatus == DiagnosticStatus.STATUS_NORMAL) {
            if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NETWORK_STATUS) {
                if (diagRetStr != null && (diagRetStr.equals("WiFi网络") || diagRetStr.equals("WiFi"))) {
                    diagRetStr = ContextHolder.application.getString(R.string.network_wifi);
                } else if (diagRetStr != null && (diagRetStr.equals("移动网络") || diagRetStr.equals("WWAN"))) {
                    diagRetStr = ContextHolder.application.getString(R.string.network_wwan);
                } else if (diagRetStr != null && (diagRetStr.equals("VPN网络") || diagRetStr.equals("VPN"))) {
                    diagRetStr = ContextHolder.application.getString(R.string.network_vpn);
                } else if (diagRetStr != null && (diagRetStr.equals("其它网络") || diagRetStr.equals("Others"))) {
                    diagRetStr = ContextHolder.application.getString(R.string.network_others);
                } else {
                    diagRetStr = ContextHolder.application.getString(R.string.diagnose_normal);
                }
            } else if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NGN_LICENSE_STATUS) {
                diagRetStr = ContextHolder.application.getString(R.string.module_auth_yes);
            } else if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NGN_VPN_STATUS) {
                diagRetStr = ContextHolder.application.getString(R.string.vpn_on);
            } else {
                diagRetStr = ContextHolder.application.getString(R.string.diagnose_normal);
            }
        } else if (diagStatus == DiagnosticStatus.STATUS_ABNORMAL) {
            if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NETWORK_STATUS) {
                diagRetStr = ContextHolder.application.getString(R.string.network_none);
            } else if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NGN_LICENSE_STATUS) {
                diagRetStr = ContextHolder.application.getString(R.string.module_auth_no);
            } else if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NGN_VPN_STATUS) {
                // For an abnormal VPN item a caller-supplied reason is kept, and only an empty
                // value becomes the "VPN off" text.
                if (TextUtils.isEmpty(diagRetStr)) {
                    diagRetStr = ContextHolder.application.getString(R.string.vpn_off);
                }
            } else {
                diagRetStr = ContextHolder.application.getString(R.string.diagnose_abnormal);
            }
        } else if (diagStatus == DiagnosticStatus.STATUS_FURTHER) {
            if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_POLICY_UPDATE_TIME) {
                diagRetStr = ContextHolder.application.getString(R.string.click_to_update_policy);
            } else if (diagItem == DiagnosticModel.DiagnosticItem.ITEM_NGN_ACCESS_STATUS) {
                diagRetStr = ContextHolder.application.getString(R.string.click_to_detect);
            }
        } else {
            diagRetStr = "";
        }
        return diagRetStr;
    }

    public String getDiagTitle() {
        // Items with no case here, including ITEM_NONE, leave diagTitle unchanged, which keeps a
        // header title set by getModuleViewModel.
        switch (diagItem) {
            case DiagnosticModel.DiagnosticItem.ITEM_NETWORK_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.network_status);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_PUBLIC_NETWORK_CONNECTION:
                diagTitle = ContextHolder.application.getString(R.string.network_connectivity);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_STRATEGY_SERVER_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.ioa_server_connectivity);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_POLICY_UPDATE_TIME:
                diagTitle = ContextHolder.application.getString(R.string.policy_update_time);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_NGN_LICENSE_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.ngn_license_status);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_NGN_VPN_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.ngn_switch_status);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_NGN_GATEWAY_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.ngn_gateway_connectivity);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_NGN_ACCESS_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.ngn_resource_connectivity);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_GENERAL_CONSOLE_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.general_control_connectivity);
                break;
            case DiagnosticModel.DiagnosticItem.ITEM_IAM_STATUS:
                diagTitle = ContextHolder.application.getString(R.string.iam_server_connectivity);
                break;
            default:
                break;
        }
        return diagTitle;
    }

    public boolean isDiagDetailSelectable() {
        // Only the strategy server, general console and IAM items, codes 6, 12 and 13, mark their
        // detail as selectable.
        return diagItem == DiagnosticModel.DiagnosticItem.ITEM_STRATEGY_SERVER_STATUS ||
                diagItem == DiagnosticModel.DiagnosticItem.ITEM_GENERAL_CONSOLE_STATUS ||
                diagItem == DiagnosticModel.DiagnosticItem.ITEM_IAM_STATUS;
    }

    public void onClickListener() {
        if (onClickListener != null) {
            // The listener receives a null View, so it must not depend on that argument.
            onClickListener.onClick(null);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void updateDiagDetail(String diag) {
        // Concatenating with "" turns a null argument into the text "null". postValue hands the
        // value to the main thread, and if several values are posted before it is dispatched, only
        // the last one is delivered.
        diagDetail.postValue("" + diag);
    }

    public void updateDiagResult(int retCode) {
        // RESULT_NORMAL and RESULT_FURTHER map to the matching statuses; every other code,
        // including RESULT_FAILED, becomes STATUS_ABNORMAL.
        if (retCode == DiagnosticModel.DiagnosticResult.RESULT_NORMAL) {
            diagStatus = DiagnosticStatus.STATUS_NORMAL;
        } else if (retCode == DiagnosticModel.DiagnosticResult.RESULT_FURTHER) {
            diagStatus = DiagnosticStatus.STATUS_FURTHER;
        } else {
            diagStatus = DiagnosticStatus.STATUS_ABNORMAL;
        }
        // Called for its side effect of refreshing diagRetStr for the new status.
        getDiagRetStr();
    }

    @Override
    public int getModelType() {
        return 5;
    }

    public interface DiagnosticStatus {
        int STATUS_NONE = 0;//初始“未检测”
        int STATUS_LOADING = 1;//检测中
        int STATUS_NORMAL = 2;//状态“正常”
        int STATUS_ABNORMAL = 3;//状态“异常”
        int STATUS_FURTHER = 4;//状态“后续异常待跟进”
    }

}
