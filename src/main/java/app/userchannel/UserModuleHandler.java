/*
 * Connects the login service to the user channel: onCreate registers a login-state listener and
 * onDestroy removes it, and while it is registered an avatar change is pushed to Flutter as a
 * deliver_avatar call. getAvatar and getUserInfoMap read the current user from the login service
 * and the company from SettingsStore, serving both that push and the pull requests
 * UserChannelPlugin answers.
 */
package app.userchannel;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.plugin.ChannelHandler;
import app.store.SettingsStore;
import flutter.channel.ChannelSender;

import java.util.HashMap;

/**
 * 用户模块的通道消息
 */
public class UserModuleHandler extends ChannelHandler<UserChannelPlugin> {

    //创建login 监听器
    public final ILoginService.LoginStateListener loginStateListener = new ILoginService.LoginStateListener() {
        @Override
        public void onLoginStateChanged(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // Acts only when key_ret_type is 105 and is_avatar_changed is true; every other
            // login-state change is ignored.
            if (105 == bundle.getInt("key_ret_type")
                    && bundle.getBoolean("is_avatar_changed")) {
                //获取插件 通知头像改变
                UserChannelPlugin plugin = (UserChannelPlugin) UserModuleHandler.this.plugin.getPlugin(UserChannelPlugin.class);

                String avatar = getAvatar();
                HashMap<String, String> map = new HashMap<>();
                // The key and method name match what UserChannelPlugin uses for pull requests, so
                // Flutter receives the same shape whether pushed or pulled.
                map.put("avatar", avatar);
                ChannelSender sender = plugin.methodChannel;
                // Without a channel the change is dropped; there is no retry.
                if (sender != null) {
                    sender.invokeOnMain("deliver_avatar", map);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //注册监听器
        ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).addLoginStateListener(loginStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).removeLoginStateListener(loginStateListener);
    }

    //通过TMF 获取头像 并打印结果
    public String getAvatar() {
        // The avatar is a Base64 string; empty or null only changes the log message and is
        // returned as is.
        String avatar = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo().avatarBase64;
        if (!TextUtils.isEmpty(avatar)) {
            LogWrapper.info("Main_UserModuleHandler", "获取头像成功");
        } else {
            LogWrapper.info("Main_UserModuleHandler", "获取头像失败");
        }
        return avatar;
    }

    //通过TMF 获取用户信息
    public HashMap<String, String> getUserInfoMap() {
        // A fresh map per call with the keys username, company and avatar.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo().userName);
        hashMap.put("company", SettingsStore.SettingsStoreHolder.instance.getCompanyName());
        hashMap.put("avatar", getAvatar());
        return hashMap;
    }
}
