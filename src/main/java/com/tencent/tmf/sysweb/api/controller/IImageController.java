package com.tencent.tmf.sysweb.api.controller;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 图片控制器
 */
public interface IImageController extends IController {
     /**
      * Image size a page requests in chooseImage. Constant names are used as they stand, nomal
      * included.
      */
     enum SizeType {
        nomal,
        original,
        compressed
    }

     /**
      * Image source a page requests in chooseImage. Constant names are used as they stand, nomal
      * included.
      */
     enum SourceType {
        nomal,
        album,
        camera
    }

    /**
     * 长按保存图片
     *
     * @param context 上下文
     * @param imgSrc  图片地址
     */
    void onImageLongClick(@NonNull Context context, String imgSrc);

    /**
     * 图片预览
     *
     * @param current 当前的图片
     * @param urls    图片集合
     */
    void previewImage(@NonNull String current, @NonNull String... urls);

    /**
     * 保存图片
     */
    void saveImage(@NonNull String url);

    /**
     * h5选择图片
     *
     * @param count      可选择的图片数
     * @param sizeType   尺寸类型
     * @param sourceType 来源类型
     * @param multiple   是否多选
     */
    void chooseImage(int count, SizeType sizeType, SourceType sourceType, boolean multiple);

}
