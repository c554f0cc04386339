package risk.info;

import java.io.Serializable;

/**
 * 风险信息
 */
public class RiskInfo implements Serializable {
    public String info;         // 信息
    public String desc;         // 风险描述
    public String advice;       //风险建议
    public String buttonText;   //建议按钮文案
    /**
     * Holds riskcheck.RiskInfo.SolveWay, a type from another class named RiskInfo.
     */
    public riskcheck.RiskInfo.SolveWay riskSolveWay; //异常处理操作
    public String riskKey;        //风险异常的键
    public int scanType;          //扫描的类型
    public String appName;      //APP名
    public String appVersion;   //APP版本号
    public int riskLevel; //风险等级
    /**
     * Starts at 1 and is left out of toString.
     */
    public int scanLevel = 1;

    @Override
    public String toString() {
        // Some labels carry an "m" prefix that the field names lack.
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
