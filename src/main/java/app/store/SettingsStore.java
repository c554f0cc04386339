/*
 * Holds app settings in a single MMKV instance, reached through SettingsStoreHolder.instance,
 * which is created when first read. Getters read fixed or per-business keys, with defaults of
 * empty string, 0 or false; setters hand each key and value to the store's single-letter methods.
 * IoaRouterHandler.startDiagnosis reads the company ip, port and pin code from here for action 4.
 */
package app.store;

import com.tencent.mmkv.MMKV;
import com.tencent.tmf.cipher.api.TMFCipher;

import framework.FrameworkHost;
import vpn.helpers.VpnUtils;

public class SettingsStore {

   SettingsStore() {
   }

   public interface SettingsStoreHolder { static SettingsStore instance = new SettingsStore();}

   public final MMKV store = MMKV.j("ioa_main_dao", 1, new String(TMFCipher.getDefaultKey(TMFCipher.AlgorithmType.AES192)));

   /** The same store under the names its callers read it by. */
   public final MMKV kv = store, prefs = store, preferences = store, storage = store;

   public String getPolicyMd5() {
      // This method and setPolicyMd5 build the key the same way, from one prefix and the current
      // version code, so for a given version code the pair reads and writes one entry.
      return this.store.getString(VpnUtils.newBuilderWith("key_IOA_Policy_Md5").append(FrameworkHost.FrameworkHostHolder.instance.info.getVersionCode()).toString(), "");
   }

   public String getCompanyName() {
      return this.store.getString("key_company_name", "");
   }

   public int getDeviceAuthStatus() {
      return this.store.getInt("key_device_auth_status", 0);
   }

   public String getGuidData() {
      return this.store.getString("key_guid_data", "");
   }

   public int getBusinessStatus(String businessId) {
      // The key is built per business: id "42" reads key_business_42, the same key
      // setBusinessStatus writes, and a null id gives key_business_null.
      return this.store.getInt("key_business_" + businessId, 0);
   }

   public String getCompanyIp() {
      return this.store.getString("key_company_ip", "");
   }

   public String getPinCode() {
      return this.store.getString("KEY_P_N_C_E", "");
   }

   public int getCompanyPort() {
      return this.store.getInt("key_company_port", 0);
   }

   public boolean isImEnabled(String businessId) {
      return this.store.getBoolean("KEY_I_ME_P_" + businessId, false);
   }

   public void setPolicyMd5(String s) {
      this.store.e(VpnUtils.newBuilderWith("key_IOA_Policy_Md5").append(FrameworkHost.FrameworkHostHolder.instance.info.getVersionCode()).toString(), s);
   }

   public boolean setCompanyName(String companyName) {
      return this.store.e("key_company_name", companyName);
   }

   public boolean setDeviceAuthState(boolean isFrozen) {
      // Writes key_device_auth_state, a different key from key_device_auth_status, which
      // getDeviceAuthStatus and setDeviceAuthStatus use.
      return this.store.f("key_device_auth_state", isFrozen);
   }

   public void setDeviceAuthStatus(int authStatus) {
      this.store.c("key_device_auth_status", authStatus);
   }

   public boolean setDeviceRegistered(String registered) {
      // key_device_register here and key_is_device_register in setRegisteredFlag are separate
      // entries.
      return this.store.e("key_device_register", registered);
   }

   public void setBusinessStatus(String businessId, int status) {
      this.store.c("key_business_" + businessId, status);
   }

   public boolean setRegisteredFlag(boolean b) {
      return this.store.f("key_is_device_register", b);
   }

   public boolean setImEnabled(String businessId, boolean enabled) {
      return this.store.f("KEY_I_ME_P_" + businessId, enabled);
   }
}
