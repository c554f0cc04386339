/*
 * Answers user-profile requests from the Flutter side on the user module channel. The superclass
 * is given a UserModuleHandler, which handleMethodCall casts back to read the username, company
 * and avatar. deliver_userinfo replies with a map of all three fields, while the three
 * single-field names reply with one field each. A method name it does not recognise falls through
 * without calling result.
 */
package app.userchannel;

import androidx.annotation.NonNull;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import app.result.ResultMap;
import app.store.SettingsStore;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class UserChannelPlugin extends PluginHandler {
    public static final String CHANNEL = "com.tencent.ioa/channel_user_module";
    private static final String DELIVER_USER_INFO = "deliver_userinfo";
    private static final String DELIVER_USER_NAME = "deliver_username";
    private static final String DELIVER_COMPANY_NAME = "deliver_company";
    private static final String DELIVER_AVATAR = "deliver_avatar";
    private static final String USER_NAME = "username";
    private static final String COMPANY_NAME = "company";
    private static final String AVATAR = "avatar";

    public UserChannelPlugin() {//创建用户信息插件 指定通道名字
        super(new UserModuleHandler(), CHANNEL);
    }

    //处理 MethodCall 调用 直接将数据返回调用处
    @Override
    public void handleMethodCall(@NonNull ChannelHandler handler, @NonNull MethodCall methodCall,
                                 @NonNull MethodChannel.Result result) {
        // The cast holds because the constructor hands this plugin a UserModuleHandler.
        UserModuleHandler userHandler = (UserModuleHandler) handler;

        if (DELIVER_USER_INFO.equals(methodCall.method)) {
            // The keys in this map are the same as the reply keys, so each value is copied across
            // under its own name.
            HashMap<String, String> map = userHandler.getUserInfoMap();
            ResultMap.ResultMapBuilder mapBuilder = ResultMap.builder();
            mapBuilder.put(USER_NAME, map.get(USER_NAME));
            mapBuilder.put(COMPANY_NAME, map.get(COMPANY_NAME));
            mapBuilder.put(AVATAR, map.get(AVATAR));
            result.success(mapBuilder.map);
        } else if (DELIVER_USER_NAME.equals(methodCall.method)) {
            // The returned map is discarded; the call still runs getAvatar with its logging, and
            // the username is then read straight from the login service.
            userHandler.getUserInfoMap();
            ResultMap.ResultMapBuilder mapBuilder = ResultMap.builder();
            mapBuilder.put(USER_NAME,
                    ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo().userName);
            result.success(mapBuilder.map);
        } else if (DELIVER_COMPANY_NAME.equals(methodCall.method)) {
            ResultMap.ResultMapBuilder mapBuilder = ResultMap.builder();
            // The company name comes from the settings store, not the login service, just as in
            // getUserInfoMap.
            mapBuilder.put(COMPANY_NAME, SettingsStore.SettingsStoreHolder.instance.getCompanyName());
            result.success(mapBuilder.map);
        } else if (DELIVER_AVATAR.equals(methodCall.method)) {
            ResultMap.ResultMapBuilder mapBuilder = ResultMap.builder();
            mapBuilder.put(AVATAR, userHandler.getAvatar());
            result.success(mapBuilder.map);
        }
    }
}
