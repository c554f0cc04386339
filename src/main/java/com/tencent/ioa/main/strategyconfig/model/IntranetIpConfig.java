/*
 * Models the intranet IP policy document as nested public DTOs filled from JSON, and flattens it
 * into a range filter string. instanceWithJson parses the text through ObjectUtils and logs the
 * result; getIpFilter then walks Configs, their IntranetIPList entries, and each entry's single
 * IPs and segments, emitting start~end pairs. Nulls at any level are skipped rather than failing,
 * so a partial document still yields whatever ranges it contains.
 */
package com.tencent.ioa.main.strategyconfig.model;

import android.text.TextUtils;

import app.netutil.ObjectUtils;

import java.util.List;

import app.log.LogWrapper;

public class IntranetIpConfig {

    private static String TAG = "IntranetIp";

    /**
     * BusinessId : 190
     * BusinessName : EnterpriseIntranetIP
     * Version : 1
     * Data : {"Configs":[{"Name":"EnterpriseIntranetIP","Modify":1,"Value":"0","ValueType":"int","Enable":0,"Details":{"IntranetIPList":[{"Id":1,"Name":"内网IP1","Type":"IP","IP":["127.0.0.1"],"IPSegment":[]},{"Id":2,"Name":"内网IP2","Type":"IPSegment","IP":[],"IPSegment":[{"StartIP":"127.0.0.1","MiddleIP":"127.0.0.3","EndIP":"127.0.0.2"}]}]}}]}
     */

    public Integer BusinessId;
    public String BusinessName;
    public Integer Version;
    /**
     * Root of the policy payload; getIpFilter returns an empty string when it or its Configs list
     * is null.
     */
    public DataDTO Data;

    public static class DataDTO {
        public List<ConfigsDTO> Configs;

        public static class ConfigsDTO {
            /**
             * Name : EnterpriseIntranetIP
             * Modify : 1
             * Value : 0
             * ValueType : int
             * Enable : 0
             * Details : {"IntranetIPList":[{"Id":1,"Name":"内网IP1","Type":"IP","IP":["127.0.0.1"],"IPSegment":[]},{"Id":2,"Name":"内网IP2","Type":"IPSegment","IP":[],"IPSegment":[{"StartIP":"127.0.0.1","MiddleIP":"127.0.0.3","EndIP":"127.0.0.2"}]}]}
             */

            public String Name;
            public Integer Modify;
            public String Value;
            public String ValueType;
            /**
             * getIpFilter does not read this flag, so it emits ranges whether Enable is 0 or 1.
             */
            public Integer Enable;
            public DetailsDTO Details;

            public static class DetailsDTO {
                public List<IntranetIPListDTO> IntranetIPList;

                /**
                 * One named intranet entry; a single entry may carry both an IP list and an
                 * IPSegment list, and getIpFilter emits both.
                 */
                public static class IntranetIPListDTO {
                    /**
                     * Id : 1
                     * Name : 内网IP1
                     * Type : IP
                     * IP : ["127.0.0.1"]
                     * IPSegment : []
                     */

                    public Integer Id;
                    public String Name;
                    public String Type;
                    public List<String> IP;
                    public List<IPSegmentDTO> IPSegment;

                    /**
                     * getIpFilter reads only StartIP and EndIP from a segment; a segment missing
                     * either is dropped.
                     */
                    public static class IPSegmentDTO {
                        /**
                         * StartIP : 127.0.0.1
                         * MiddleIP : 127.0.0.3
                         * EndIP : 127.0.0.2
                         */

                        public String StartIP;
                        public String EndIP;
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when parsing fails, catching every Throwable, so callers
     * must null-check before calling getIpFilter. The whole parsed object is re-serialized to JSON
     * for the info log.
     */
    public static IntranetIpConfig instanceWithJson(String str) {
        try {
            IntranetIpConfig fromJson = ObjectUtils.fromJson(str, IntranetIpConfig.class);
            LogWrapper.info(TAG, "instanceWithJson, object = " + ObjectUtils.toJson(fromJson));
            return fromJson;
        } catch (Throwable th) {
            LogWrapper.warn(TAG, "instanceWithJson, err:" + th.getMessage());
            return null;
        }
    }


    /**
     * Parses an inline sample holding one single-IP entry and one segment entry, and compares
     * getIpFilter's output with the expected two-range string.
     */
    public static void test() {
        // Expected output: the single IP appears as a degenerate range with itself at both ends,
        // then the segment's start and end; every pair ends with a comma.
        String ipFilter = "127.0.0.1~127.0.0.1,127.0.0.1~127.0.0.2,";
        ipFilter.equals(instanceWithJson("{\n" +
                "\t\"BusinessId\": 190,\n" +
                "\t\"BusinessName\": \"EnterpriseIntranetIP\",\n" +
                "\t\"Version\": 1,\n" +
                "\t\"Data\": {\n" +
                "\t\t\"Configs\": [{\n" +
                "\t\t\t\"Name\": \"EnterpriseIntranetIP\",\n" +
                "\t\t\t\"Modify\": 1,\n" +
                "\t\t\t\"Value\": \"0\",\n" +
                "\t\t\t\"ValueType\": \"int\",\n" +
                "\t\t\t\"Enable\": 0,\n" +
                "\t\t\t\"Details\": {\n" +
                "\t\t\t\t\"IntranetIPList\": [\n" +
                "                    {\n" +
                "                        \"Id\":1,\n" +
                "                        \"Name\":\"内网IP1\",\n" +
                "                        \"Type\":\"IP\",\n" +
                "                        \"IP\":[\"127.0.0.1\"],\n" +
                "                        \"IPSegment\":[]\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"Id\":2,\n" +
                "                        \"Name\":\"内网IP2\",\n" +
                "                        \"Type\":\"IPSegment\",\n" +
                "                        \"IP\":[],\n" +
                "                        \"IPSegment\":[\n" +
                "                            {\n" +
                "                                \"StartIP\":\"127.0.0.1\",\n" +
                "                                \"MiddleIP\":\"127.0.0.3\",\n" +
                "                                \"EndIP\":\"127.0.0.2\"\n" +
                "                            }\n" +
                "                        ]\n" +
                "                    }\n" +
                "                \n" +
                "                ]\n" +
                "                \n" +
                "\t\t\t}\n" +
                "\t\t}]\n" +
                "\t}\n" +
                "}").getIpFilter());
    }

    /**
     * Builds a comma-terminated list of start~end ranges in document order; a lone IP x becomes
     * x~x, so consumers can treat every item as a range. The result ends with a comma unless it is
     * empty, an input with no usable entries gives the empty string, and duplicates are kept.
     */
    public String getIpFilter() {
        if (this.Data == null || this.Data.Configs == null)
            return "";
        StringBuilder sb = new StringBuilder();
        // Configs entries lacking Details or an IntranetIPList are skipped one by one, so one
        // incomplete entry does not discard the rest.
        for (DataDTO.ConfigsDTO config : Data.Configs) {
            if (config == null)
                continue;
            if (config.Details == null)
                continue;
            if (config.Details.IntranetIPList == null)
                continue;
            for (DataDTO.ConfigsDTO.DetailsDTO.IntranetIPListDTO intranetIPListDTO : config.Details.IntranetIPList) {
                if (intranetIPListDTO == null)
                    continue;
                if (intranetIPListDTO.IP != null) {
                    for (String ip : intranetIPListDTO.IP) {
                        // Empty or null IP strings are skipped so no bare ~ pair is emitted.
                        if (!TextUtils.isEmpty(ip)) {
                            sb.append(ip).append("~").append(ip).append(",");
                        }
                    }
                }
                if (intranetIPListDTO.IPSegment != null) {
                    for (DataDTO.ConfigsDTO.DetailsDTO.IntranetIPListDTO.IPSegmentDTO ipSegmentDTO :
                            intranetIPListDTO.IPSegment) {
                        if (ipSegmentDTO == null)
                            continue;
                        // Both ends are required; a half-filled segment is dropped rather than
                        // emitted as an open range.
                        if (TextUtils.isEmpty(ipSegmentDTO.StartIP) || TextUtils.isEmpty(ipSegmentDTO.EndIP))
                            continue;
                        sb.append(ipSegmentDTO.StartIP).append("~").append(ipSegmentDTO.EndIP).append(",");
                    }
                }
            }
        }
        return sb.toString();
    }
}
