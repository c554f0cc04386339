package com.tencent.tmf.sysweb.api.controller;

import com.tencent.tmf.sysweb.api.controller.callback.OnLocationResponseCallback;

/**
 * 位置信息控制器
 */
public interface ILocationController {
  /**
   * Coordinate system of the returned position: wgs84 is the GPS datum, gcj02 the offset datum
   * used by maps in China.
   */
  enum  LocationType {
        wgs84, gcj02
    }

    /**
     * h5请求定位信息
     * @param type            定位类型，支持wgs84和gcj02
     * @param locationResponseCallback        定位结果返回
     */
    boolean requestLocation(LocationType type, OnLocationResponseCallback locationResponseCallback);

    /**
     * 打开定位界面
     * @param latitude         纬度
     * @param longitude        经度
     * @param name             位置名
     * @param address          位置详细地址
     * @param scale            地图缩放
     */
    void openLocation(double latitude, double longitude, String name, String address, double scale);

}
