/*
 * Describes a third-party Wi-Fi policy: a name, an enable flag and a list of Wi-Fi entries, each
 * with its authentication server address, port and HTTPS switch. Entries cannot change once built,
 * while the outer list grows through addWifiConfigBean. The two-argument constructor starts with
 * an empty list, whereas the three-argument one keeps the list it is given.
 */
package com.tencent.ioa.main.strategyconfig.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ThirdPartWifiConfig {

    /**
     * 设备连接wifi
     */
    private String name;
    /**
     * Only 1 means enabled, as isEnable checks.
     */
    private int enable;

    private ArrayList<WifiConfigBean> wifiConfigs;

    public static class WifiConfigBean {
        /**
         * WIFI名称
         */
        private final String wifiName;
        /**
         * WIFI描述
         */
        private final String wifiDesc;
        /**
         * 认证服务器地址
         */
        private final String authServerAddr;
        /**
         * 认证服务器
         */
        private final int authServerPort;
        /**
         * 认证服务器是否开启https
         */
        private final boolean authServerHttpsSwitch;

        public WifiConfigBean(String wifiName, String wifiDesc, String authServerAddr, int authServerPort, boolean authServerHttpsSwitch) {
            this.wifiName = wifiName;
            this.wifiDesc = wifiDesc;
            this.authServerAddr = authServerAddr;
            this.authServerPort = authServerPort;
            this.authServerHttpsSwitch = authServerHttpsSwitch;
        }

        /**
         * A value starting with http loses everything up to and including its last slash, so a
         * scheme prefix with its two slashes is stripped, leaving the host; other values are
         * returned unchanged. authServerAddr must be non-null.
         */
        public String getAuthServerAddr() {
            if (this.authServerAddr.startsWith("http")) {
                return this.authServerAddr.substring(this.authServerAddr.lastIndexOf("/") + 1);
            }
            return this.authServerAddr;
        }

        public int getAuthServerPort() {
            return authServerPort;
        }

        public String getWifiDesc() {
            return wifiDesc;
        }

        public String getWifiName() {
            return wifiName;
        }


        public boolean isAuthServerHttpsSwitch() {
            return authServerHttpsSwitch;
        }

        @Override
        @NonNull
        public String toString() {
            return "WifiConfigBean{" +
                    "wifiName='" + wifiName + '\'' +
                    ", wifiDesc='" + wifiDesc + '\'' +
                    ", authServerAddr='" + authServerAddr + '\'' +
                    ", authServerPort=" + authServerPort +
                    ", authServerHttpsSwitch=" + authServerHttpsSwitch +
                    '}';
        }
    }

    /**
     * The list is stored by reference, so later addWifiConfigBean calls change the caller's list;
     * it must be non-null if addWifiConfigBean will be called.
     */
    public ThirdPartWifiConfig(String name, int enable, ArrayList<WifiConfigBean> wifiConfigs) {
        this.name = name;
        this.enable = enable;
        this.wifiConfigs = wifiConfigs;
    }

    public ThirdPartWifiConfig(String name, int enable) {
        this.name = name;
        this.enable = enable;
        this.wifiConfigs = new ArrayList<>();
    }

    /**
     * Appends at the end, so entries keep insertion order in getWifiConfigs and toString.
     */
    public void addWifiConfigBean(String wifiName, String wifiDesc, String authServerAddr, int authServerPort, boolean authServerHttpsSwitch) {
        this.wifiConfigs.add(new WifiConfigBean(wifiName, wifiDesc, authServerAddr, authServerPort, authServerHttpsSwitch));
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it affect this config.
     */
    public ArrayList<WifiConfigBean> getWifiConfigs() {
        return wifiConfigs;
    }

    public boolean isEnable() {
        return enable == 1;
    }

    @Override
    @NonNull
    public String toString() {
        return "ThirdPartWifiConfig{" +
                "name='" + name + '\'' +
                ", enable=" + enable +
                ", wifiConfigs=" + wifiConfigs +
                '}';
    }
}
