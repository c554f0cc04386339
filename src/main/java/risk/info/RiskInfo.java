/*
 * Serializable record of one detected risk: its key, scan type, level, texts, icon, and a SolveWay
 * action run from the advice button. SolveWay extends Serializable so that an implementation can
 * travel inside a serialized RiskInfo.
 */
package risk.info;

import android.content.Context;

import java.io.Serializable;

/**
 * 风险信息
 */
public class RiskInfo implements Serializable {
    public String info;         // 信息
    public String desc;         // 风险描述
    public String advice;       //风险建议
    public String buttonText;   //建议按钮文案
    public SolveWay riskSolveWay; //异常处理操作
    public String riskKey;        //风险异常的键
    public int scanType;          //扫描的类型
    public String appName;      //APP名
    public String appVersion;   //APP版本号
    public int riskLevel; //风险等级
    /**
     * Defaults to 1, and neither constructor changes it.
     */
    public int scanLevel = 1;
    public int iconRes;
    public int score;
    public int blockType;

    public RiskInfo() {
    }

    /**
     * Fills everything except appName, appVersion, scanLevel, score and blockType, which keep
     * their defaults.
     */
    public RiskInfo(String riskKey, int scanType, int riskLevel, String info, String desc, int iconRes,
                    String advice, String buttonText, SolveWay riskSolveWay) {
        this.riskKey = riskKey;
        this.scanType = scanType;
        this.riskLevel = riskLevel;
        this.info = info;
        this.desc = desc;
        this.iconRes = iconRes;
        this.advice = advice;
        this.buttonText = buttonText;
        this.riskSolveWay = riskSolveWay;
    }

    /**
     * What the risk's button does.
     */
    public interface SolveWay extends Serializable {
        void solve(Context context);
    }

    @Override
    public String toString() {
        // Leaves out scanLevel, iconRes, score and blockType, and several labels use m-prefixed
        // names that differ from the field names.
        return "RiskInfo{" +
                "info='" + info + '\'' +
                ", desc='" + desc + '\'' +
                ", advice='" + advice + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", mRiskSolveWay=" + riskSolveWay +
                ", mRiskKey='" + riskKey + '\'' +
                ", mScanType=" + scanType +
                ", mAppName='" + appName + '\'' +
                ", mAppVersion='" + appVersion + '\'' +
                ", mRiskLevel=" + riskLevel +
                '}';
    }
}
