/*
 * When a GUID becomes available, this builds a mutual-authentication request and posts it as cmd
 * 2004 to the getcert path on the internal servers. The request carries a client key encrypted
 * under the stored server public key. On success it decrypts the returned master secret and stores
 * it with the CA, certificate and password. onResult derives a 16-character key from the GUID's
 * MD5 and saves it under key_md5_guid_16. The response handler reads that same setting back as its
 * AES key, so the save has to happen before the request is sent. Any failure while building the
 * body is swallowed, and the request then goes out with an empty body.
 */
package app.network2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.cipher.api.AESCipher;
import com.gardatec.utils.TSMProxyService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.bootstrap.MasterKeyRequester;
import app.cert.SecretKeyStore;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.store.SettingsStore;
import app.util2.CodecUtils;
import app.util2.DeviceInfo2;

/**
 * Receives the GUID through GuidManager.GuidCallback and keeps only the NetworkService used to
 * send the request.
 */
public class CertManager implements GuidManager.GuidCallback {

    public final NetworkService service;

    public CertManager(NetworkService paramService) {
        service = paramService;
    }

    @Override
    public void onResult(String guid) {
        String mid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
        List<String> urls = CommonUtils.buildUrls("/api/public/ca/getcert", CommonUtils.getInternalServers());

        MasterKeyRequester.getInstance();
        // The stored server public key is Base64 text, and an empty string is used when none is
        // saved; any exception while decoding or encrypting it abandons the body.
        String publicKey = SettingsStore.SettingsStoreHolder.instance.store.getString("key_server_public_key", "");

        String bodyJson = "";
        try {
            //key_guid 取md5 16位字符串
            String key_md5_guid_16 = CodecUtils.md5(guid).substring(8, 24);
            // Persisted so that onResponse can read back the exact same key, since the server
            // encrypts master_secret with the key sent in this request.
            SettingsStore.SettingsStoreHolder.instance.store.putString("key_md5_guid_16", key_md5_guid_16);
            // Decoding the setting gives the key text that sm2Encrypt expects, not raw key bytes.
            String publicKeyStr = new String(CodecUtils.Base64Codec.decode(publicKey.getBytes(), Base64.NO_WRAP));

            final byte[] clientkeyEncodeBytes = TSMProxyService.getInstance().sm2Encrypt(key_md5_guid_16, publicKeyStr);

            /**
             * 用服务端的公钥 加密 客户端的key
             **/
            String clientkeyEncode = TSMProxyService.getInstance().base64Encode(clientkeyEncodeBytes);

            String mac = DeviceInfo2.getMacAddress(ContextHolder.application);
            // If no user info comes back, the field reads below throw; the catch swallows the
            // exception and bodyJson stays empty.
            UserInfoBean userInfoBean = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
            JSONObject bodyJsonObj = new JSONObject();
            bodyJsonObj.put("uid", String.valueOf(userInfoBean.id));
            String machine_name = DeviceInfo2.getDeviceAlias(ContextHolder.application);
            bodyJsonObj.put("machine_name", machine_name);
            bodyJsonObj.put("user_id", userInfoBean.userId);
            bodyJsonObj.put("device_id", mid);
            bodyJsonObj.put("mac", mac);
            bodyJsonObj.put("os", 5);
            bodyJsonObj.put("ticket", userInfoBean.ticket);
            bodyJsonObj.put("clientkey_exchange", clientkeyEncode);
            bodyJson = bodyJsonObj.toString();
            LogWrapper.info("NetworkService_CertManager", "获取交换密钥和证书的配置数据 长度 = " + bodyJson.length());
        } catch (Throwable ignored) {
        }

        // Header cmd 2004 matches the cmd passed to sendPostDefault below.
        HashMap<String, String> headers = HttpProxy.Holder.instance.buildHeaders(2004, "main");

        int cmd = 2004;
        String msg = "双向认证, requestPrivateKeyAndCert";
        // With sendPostDefault the body is sent unencrypted and unsigned, and request_result in
        // the callback already reflects the server's ret field.
        service.sendPostDefault(cmd, urls, headers, bodyJson, msg,
                new NetworkService.ResultCallback() {
                    @Override
                    public void onResponse(Bundle paramBundle) {
                        // A missing request_result counts as failure (1). Any nonzero value,
                        // whether from the transport or from a server ret, ends here without
                        // storing anything and without a retry.
                        int postResult = paramBundle.getInt("request_result", 1);
                        String resultMsg = paramBundle.getString("ret_msg");

                        if (postResult != 0) {
                            return;
                        }

                        long parseStartTime = System.currentTimeMillis();
                        MasterKeyRequester.getInstance();

                        // An empty reply skips parsing but still falls through to the timing log.
                        if(!TextUtils.isEmpty(resultMsg)) {
                            try {
                                long parseStartTime2 = System.currentTimeMillis();
                                JSONObject jsonObj = new JSONObject(resultMsg);
                                int ret = jsonObj.getInt("ret");
                                // Only ret 0 stores anything; a JSON object with another ret value
                                // is ignored without logging.
                                if(ret == 0) {
                                    JSONObject mDatajsonObj = jsonObj.getJSONObject("data");
                                    String ca = mDatajsonObj.getString("ca");
                                    String cert = mDatajsonObj.getString("cert");
                                    String pwd = mDatajsonObj.getString("pwd");
                                    String master_secret = mDatajsonObj.getString("master_secret");

                                    LogWrapper.info("NetworkService_CertManager", "主密钥 Master_secret 长度 " + master_secret.length() + " 位");

                                    // The key written in onResult is used here; if it differs from
                                    // the one encrypted for the server, the decrypt cannot recover
                                    // the secret.
                                    String key_md5_guid_16 = SettingsStore.SettingsStoreHolder.instance.store.getString("key_md5_guid_16", "");
                                    LogWrapper.info("NetworkService_CertManager", "guid md5后的中间16位 长度 = " + key_md5_guid_16.length());

                                    byte[] master_secret_base64Decode = TSMProxyService.getInstance().base64Decode(master_secret);
                                    // AES-CBC with the 16-byte GUID-derived key and the shared
                                    // CommonUtils.iv turns the Base64-decoded ciphertext into the
                                    // raw master secret.
                                    byte[] master_secretBytes = AESCipher.decryptCBC(key_md5_guid_16.getBytes(), CommonUtils.iv, master_secret_base64Decode);

                                    // Re-encoded as Base64 so that it can be stored as a string
                                    // alongside the certificates.
                                    String master_secret4base64 = TSMProxyService.getInstance().base64Encode(master_secretBytes);
                                    long parseEndTime2 = System.currentTimeMillis();
                                    LogWrapper.info("NetworkService_CertManager", " master_secret 共 " + master_secret4base64.length() + " 位 解析耗时 = " + (parseEndTime2 - parseStartTime2));

                                    // All four values are saved in a single call, so the
                                    // certificates are stored only when the master secret
                                    // decrypted.
                                    SecretKeyStore.SecretKeyStoreHolder.instance.saveCertificates(ca, cert, pwd, master_secret4base64);
                                    LogWrapper.info("NetworkService", "dealPrivateKeyAndCert 获取到的私钥和证书 ca" + ca + "\n cert 长度 = " + cert.length());
                                    LogWrapper.info("NetworkService", "\ndealPrivateKeyAndCert 获取到的私钥和证书 pwd 长度 = " + pwd.length());
                                }

                            } catch (Throwable e2) {
                                // Missing fields, bad JSON and decrypt errors all land here,
                                // leaving earlier stored certificates untouched.
                                LogWrapper.error("NetworkService", "dealPrivateKeyAndCert error " + e2.getMessage());
                            }
                        }

                        long parseEndTime = System.currentTimeMillis();
                        LogWrapper.info("Main_NetworkService", "双向认证, requestPrivateKeyAndCert 解析耗时 = " + (parseEndTime - parseStartTime) + " ms");
                    }
                });
    }

}
