package com.tencent.temm.mummodule.login.v2.view;

import app.login.core.ServiceHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.Iterator;

import logger.AppLogger;

import org.json.JSONObject;

/*
 * 该页面的启动者应该把 Result 数据 塞到 Intent 的URI中
 */
public class RespondSSOLoginPage extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log(1, "MUM_RespondSSOLoginPage", "onCreate") ;

        // 从Intent中尝试解析出参数
        Intent intent = getIntent() ;
        if (intent == null) {
            AppLogger.log(2, "MUM_RespondSSOLoginPage", "respond, intent is null !") ;
            return ;
        }
        Uri uri = intent.getData() ;
        if (uri == null) {
            AppLogger.log(2, "MUM_RespondSSOLoginPage", "respond, uri is null !") ;
            return ;
        }

        // 把参数塞到一个json对象中
        String result = "" ;
        JSONObject json = new JSONObject() ;
        try {
            // Names come back unique and getQueryParameter returns the first value for a name, so
            // a repeated key keeps only its first value; a null value would be stored as the text
            // null.
            Iterator<String> it = uri.getQueryParameterNames().iterator() ;
            while (it.hasNext()) {
                String k = it.next() ;
                String v = uri.getQueryParameter(k) ;
                AppLogger.log(1, "MUM_RespondSSOLoginPage", "a pair kv, " + k + ":" + v) ;
                json.put(k, String.valueOf(v)) ;
            }
            result = json.toString() ;
            AppLogger.log(1, "MUM_RespondSSOLoginPage", String.format("respond, successful result: %s", result)) ;
        } catch (Exception e) {
            AppLogger.log(3, "MUM_RespondSSOLoginPage",  String.format("respond, get data err !!!\n%s ", e.getMessage()));
        }
        AppLogger.log(1, "MUM_RespondSSOLoginPage", "respond, result: " + result) ;

        IH5ContainerService.ResultCallback callback = ServiceHolder.InstanceHolder.INSTANCE.service;
        // A missing callback is only logged; the page still finishes below.
        if (callback ==  null) {
            AppLogger.log(3, "MUM_H5LoginCallbackManager", "onSSOLoginFinishCallback, callback is null !!!") ;
        } else {
            callback.onResult(result);
        }

        // 结束自己
        finish() ;
    }
}
