/*
 * Holds process-wide login settings in one shared instance reached through Holder: base login
 * URLs, device identifiers, and click and result listeners. loginUrlList is guarded by lock, and
 * readers elsewhere copy it under the same monitor before they iterate. Switching between inner
 * and outer network empties the cached picked login URL, so the next pick starts fresh.
 */
package app.login;

import android.os.Bundle;
import android.view.View;

import app.log.LogWrapper;
import app.login5.LoginCache;

import com.tencent.temm.mummodule.api.ILoginService;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {
    /**
     * Monitor for loginUrlList and the network flag; readers hold it only long enough to copy the
     * list.
     */
    public final Object lock = new Object();
    public final List<String> loginUrlList = new ArrayList<>();
    public String guid = "";
    public String deviceId = "";
    public String tenantId = "";
    public View.OnClickListener regetListener;
    public View.OnClickListener closeListener;
    public View.OnClickListener dialogOkListener;
    public View.OnClickListener dialogCancelListener;
    public View.OnClickListener backListener;
    public ILoginService.LoginResultListener loginListener = null;
    public boolean networkLocationInner = false;  //网络位置在内网为true
    /**
     * Maps the flag to the code sent to the server: true gives 1, false gives 2.
     */
    public int getNetworkLocation(){  //需要设置的值为 1内网 2外网
        return (networkLocationInner ? 1 : 2);
    }
    public void setLoginUrlList(List<String> urlList, boolean networkLocationInner){
        LogWrapper.info("MUM_LoginManager", "设置登录URL, setLoginUrlList, urlList = " + urlList + ", isNetworkLocationInner = " + networkLocationInner);
        synchronized (lock){
            if(urlList != null) {
                loginUrlList.clear();
                // The caller's list is copied, so later changes to it do not reach loginUrlList; a
                // null list just empties it.
                loginUrlList.addAll(new ArrayList<>(urlList));
            }else {loginUrlList.clear();}

            // The cached URL is cleared only when the location actually changes; repeating the
            // same flag keeps it.
            if(this.networkLocationInner !=  networkLocationInner){
                this.networkLocationInner = networkLocationInner;
                //换网络时清空缓存的登录地址
                LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_w_l_h_u", "");
            }
        }
    }


    public interface LoginSuccessCallback{
        void onSuccess(Bundle data);
    }
    public interface LoginFailureCallback{
        void onFailure(Bundle data);
    }

    /**
     * Eagerly created shared instance; interface fields are implicitly static and final.
     */
    public interface Holder{
        LoginManager instance = new LoginManager();
    }

}
