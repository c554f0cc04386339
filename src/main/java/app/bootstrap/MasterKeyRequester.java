/*
 * On login, when mutual auth is open and a server public key is stored, runs a thread-pool task
 * that clears the need-master-key flag and, if no master secret is stored, has the GUID manager
 * request a GUID through a CertManager over the shared network service. Calls with loggedIn false
 * do nothing. getInstance creates the shared instance on first use under the class lock.
 */
package app.bootstrap;

import android.text.TextUtils;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.cert.SecretKeyStore;
import app.network.HttpProxy;
import app.network2.CertManager;
import app.network2.NetworkService;
import app.store.SettingsStore;

public class MasterKeyRequester {
    public static MasterKeyRequester instance;

    public static synchronized MasterKeyRequester getInstance() {
        if (instance == null) {
            instance = new MasterKeyRequester();
        }
        return instance;
    }

    public void onLoginStateChanged(boolean loggedIn) {
        if (loggedIn) {
            // Either a closed mutual-auth state or an empty stored server public key ends the call
            // before any task is queued.
            if (!HttpProxy.Holder.instance.isMutualAuthOpen()) return;
            if (TextUtils.isEmpty(SettingsStore.SettingsStoreHolder.instance
                    .store.getString("key_server_public_key", ""))) return;

            ServiceManager.with(ContextHolder.b)
                    .getService(IThreadPool.class)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            SecretKeyStore keyStore = SecretKeyStore.SecretKeyStoreHolder.instance;
                            // The flag is cleared before the secret check, so it ends false
                            // whether or not a request is made.
                            keyStore.storage.putBoolean("key_need_request_master_key_and_cert", false);

                            if (TextUtils.isEmpty(keyStore.getMasterSecret())) {
                                NetworkService net = NetworkService.InstanceHolder.instance;
                                GuidManager.GuidManagerHolder.instance.requestGuid(new CertManager(net));
                            }
                        }
                    }, "onLoginCallback", 1);
        }
    }
}
