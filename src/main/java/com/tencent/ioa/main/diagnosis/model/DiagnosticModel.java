/*
 * Holds one diagnostic check's item type, the module derived from it, its result, its time taken
 * and its text, and runs the check through a caller-supplied delegate. execute derives the module,
 * creates a new DiagnosticViewModel for the item, and calls onPrepare, onDiagnose and onFinish in
 * that order before storing the elapsed time. The nested interfaces define the integer codes for
 * items, modules and results that this class and DiagnosticViewModel compare against.
 */
package com.tencent.ioa.main.diagnosis.model;

public class DiagnosticModel {

    public int checkType;//检查类型
    public int checkModule;
    public int checkRet;
    public long checkUseTime;//检查用时
    public String checkResultDetail;
    public String checkLogs;

    public DiagnosticModel(int itemType) {
        this.checkType = itemType;
        checkResultDetail = "";
        checkLogs = "";
    }

    /**
     * The module and time taken are set even when delegate is null; in that case checkUseTime
     * becomes 1.
     */
    public void execute(DiagnosisExecuteDelegate delegate) {
        long st=System.currentTimeMillis();
        checkModule = getItemModule(checkType);
        if (delegate != null) {
            DiagnosticViewModel vm = new DiagnosticViewModel(checkType);
            delegate.onPrepare(vm);
            delegate.onDiagnose(this, vm);
            delegate.onFinish(vm);
        }
        checkUseTime = (int)(System.currentTimeMillis() - st);
        // Whole seconds, rounded down, with a minimum of 1: 2500 ms gives 2, and 300 ms gives 0,
        // which is raised to 1.
        checkUseTime = Math.max(checkUseTime / 1000, 1);
    }

    /**
     * Items 4 and 5 map to the network module, 6 and 7 to the IOA server module, and 8 to 11 to
     * the NGN module. Items 0, 12, 13 and any unknown value fall back to the system module.
     */
    private int getItemModule(int itemType) {
        int module = DiagnosticModule.MODULE_SYSTEM;
        if (itemType == DiagnosticItem.ITEM_NETWORK_STATUS || itemType == DiagnosticItem.ITEM_PUBLIC_NETWORK_CONNECTION) {
            module = DiagnosticModule.MODULE_NETWORK;
        } else if (itemType == DiagnosticItem.ITEM_STRATEGY_SERVER_STATUS || itemType == DiagnosticItem.ITEM_POLICY_UPDATE_TIME) {
            module = DiagnosticModule.MODULE_IOA_SERVER;
        } else if (itemType == DiagnosticItem.ITEM_NGN_LICENSE_STATUS || itemType == DiagnosticItem.ITEM_NGN_VPN_STATUS
                || itemType == DiagnosticItem.ITEM_NGN_GATEWAY_STATUS || itemType == DiagnosticItem.ITEM_NGN_ACCESS_STATUS) {
            module = DiagnosticModule.MODULE_NGN_SERVER;
        }
        return module;
    }

    /**
     * execute calls the three callbacks synchronously with the same view model, so the measured
     * time covers only work done before each callback returns.
     */
    public interface DiagnosisExecuteDelegate {

        void onPrepare(DiagnosticViewModel vm);

        void onDiagnose(DiagnosticModel iConsoleDiagModel, DiagnosticViewModel vm);

        void onFinish(DiagnosticViewModel vm);
    }

    public interface DiagnosticItem {
        int ITEM_NONE = 0;//占位
        int ITEM_NETWORK_STATUS = 4;// 网络状态
        int ITEM_PUBLIC_NETWORK_CONNECTION = 5; //服务器网络连通性
        int ITEM_STRATEGY_SERVER_STATUS = 6;//安全策略服务器状态
        int ITEM_POLICY_UPDATE_TIME = 7;//安全策略更新时间
        int ITEM_NGN_LICENSE_STATUS = 8;//NGN服务使用权状态
        int ITEM_NGN_VPN_STATUS = 9;//NGN开启状态
        int ITEM_NGN_GATEWAY_STATUS = 10;//NGN网关服务器连通性
        int ITEM_NGN_ACCESS_STATUS = 11;//NGN接入服务器连通性
        int ITEM_GENERAL_CONSOLE_STATUS = 12;//通用管控服务器连通性
        int ITEM_IAM_STATUS = 13;//IAM服务器连通性
    }

    public interface DiagnosticModule {
        int MODULE_SYSTEM = 1;//系统模块
        int MODULE_NETWORK = 2;//网络模块
        int MODULE_IOA_SERVER = 3;//IOA服务器模块
        int MODULE_NGN_SERVER = 4;//NGN模块
    }

    /**
     * DiagnosticViewModel.updateDiagResult maps NORMAL and FURTHER to matching statuses, and every
     * other code, including FAILED, to the abnormal status.
     */
    public interface DiagnosticResult {
        int RESULT_FAILED = 0;//出错
        int RESULT_NORMAL = 1;//状态“正常”
        int RESULT_ABNORMAL = 2;//状态“异常”
        int RESULT_FURTHER = 3;// 后续其他结果
    }
}
