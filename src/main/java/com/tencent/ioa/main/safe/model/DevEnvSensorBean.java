/*
 * Carries a device compliance report: user identity, outer IP, security result, OS type and upload
 * details, all public fields grouped into nested DTOs. SecurityInfoDTO also derives its two values
 * from a scan. calculateRiskResult turns a risk count into a safe or risk flag, and
 * calculateRiskLevel uses that flag to pick a risk score from the scan level.
 */
package com.tencent.ioa.main.safe.model;

/**
 * 上报合规的数据bean
 */
public class DevEnvSensorBean {
    public IoaUserInfoDTO ioa_usrinfo;
    public NetInfoDTO netinfo;
    public SecurityInfoDTO securityinfo;
    public String os_type;
    public String upload_timestamp;
    public String upload_type;
    public String intervals;

    public static class IoaUserInfoDTO {
        public String uid;
        public String user_id;
    }

    public static class NetInfoDTO {
        public String dev_outerip;
    }

    public static class SecurityInfoDTO {
        public static final int C_LEVEL_LOW = 50;                               // 低风险分值
        public static final int C_LEVEL_MIDDLE = 200;                           // 中风险分值
        public static final int C_LEVEL_HIGH = 500;                             // 高风险分值
        public static final int C_LEVEL_ZERO = 0;                               // 无风险
        public static final int C_FLAG_NONE = 0;                                // 没有上报风险结果
        public static final int C_FLAG_SAFE = 1;                                // 上报安全
        public static final int C_FLAG_RISK = 2;                                // 上报风险
        /**
         * The boxed Integers start at the no-result flag and the zero level rather than null, so a
         * bean that was never scored still carries values.
         */
        public Integer compliance_result = C_FLAG_NONE;                         // 合规结果, 1安全，2风险
        public Integer compliance_risklevel = C_LEVEL_ZERO;                     // 风险等级，0零风险 50低风险 200中风险 500高风险

        /**
         * 计算总的合规检测结果 风险或者安全
         * @param scanRiskCount 检测出的风险个数
         * @return 当前合规结果
         */
        public static int calculateRiskResult(int scanRiskCount) {
            // Any count above zero is a risk; zero and negative counts both come out safe.
            return (scanRiskCount > 0) ? SecurityInfoDTO.C_FLAG_RISK : SecurityInfoDTO.C_FLAG_SAFE;
        }

        /**
         * 计算总的合规检测风险等级
         * @param scanRiskCount 检测出的风险个数
         * @param scanLevel 合规检测风险等级
         * @return 当前风险等级
         */
        public static int calculateRiskLevel(int scanRiskCount, int scanLevel) {
            int riskLevel = SecurityInfoDTO.C_LEVEL_ZERO;
            // A safe result always yields 0 whatever the level. On risk, level 3 gives 500, level
            // 2 gives 200, and any other level, including 1 or 0, gives 50. Example: 4 risks at
            // level 2 give 200, and 0 risks at level 3 give 0.
            if (calculateRiskResult(scanRiskCount) == SecurityInfoDTO.C_FLAG_RISK) {
                if (scanLevel == 3) {
                    riskLevel = SecurityInfoDTO.C_LEVEL_HIGH;
                } else if (scanLevel == 2) {
                    riskLevel = SecurityInfoDTO.C_LEVEL_MIDDLE;
                } else {
                    riskLevel = SecurityInfoDTO.C_LEVEL_LOW;
                }
            }
            return riskLevel;
        }
    }
}
