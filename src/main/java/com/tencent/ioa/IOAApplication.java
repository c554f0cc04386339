/*
 * Supplies the framework with build information for this app: the package version code, a version
 * name with build number 7420 spliced in, a fixed non-debug flag and start-up configuration.
 * setConfig stores the map it receives and fills it with framework init settings and the edition.
 * It also adds five legal-document links whose values depend on whether the foreign feature toggle
 * is on.
 */
package com.tencent.ioa;

import com.tencent.temm.basemodule.FrameworkApplication;

import app.netutil.CommonUtils;

import feature.FeatureToggle;

import framework.BuildInfo;

import framework.FrameworkInitConfig;

import config.ConfigMap;

public class IOAApplication extends FrameworkApplication {
  @Override
  public BuildInfo initFrameworkBase() {
    return new BuildInfo() {

      @Override
      public int getVersionCode() {
        return CommonUtils.getVersionCode(IOAApplication.this);
      }

      @Override
      public String getVersionName() {
        String originalVName = CommonUtils.getVersionName(IOAApplication.this);
        // split takes a regex, so the dot is escaped to split on literal dots. A null name from
        // CommonUtils would throw here.
        String[] versionTokens = originalVName.split("\\.");
        final StringBuilder sb = new StringBuilder();
        // Three parts get the build number inserted before the last one, so 1.2.3 becomes
        // 1.2.7420.3.
        if (versionTokens != null && versionTokens.length == 3) {
          sb.append(versionTokens[0]).append(".").append(versionTokens[1])
              .append(".").append(7420).append(".").append(versionTokens[2]);
        } else {
          // Any other shape keeps the name whole and appends the build number, so 1.2 becomes
          // 1.2.7420.
          sb.append(originalVName).append(".").append(7420);
        }
        return sb.toString();
      }

      @Override
      public int getBuildNo() {
        // Same number that getVersionName embeds; both must change together.
        return 7420;
      }

      @Override
      public boolean isDebug() {
        return false;
      }

      @Override
      public void setConfig(ConfigMap config) {
        // Keeps a reference to the map and then writes into it, so later reads through the stored
        // field see these entries.
        this.config = config;
        config.put("__frm_init", new FrameworkInitConfig(false));
        config.put("key_edition", "saas");

        // Read once, so all five link keys come from the same branch even if the toggle changes
        // during the call.
        boolean isForeign = FeatureToggle.isForeign();

        // 各种域名 BEGIN

        // 软件许可协议
        if (isForeign) {
          final String serviceProtocol = "https://terms.example/rule/preview/048ba6c9-6090-4118-9c78-5a92fd7213c7";
          config.put("software_agreement", serviceProtocol);
        } else {
          final String serviceProtocol = "https://terms.example/rule/preview/740d92e4-2428-4f5f-aa04-2b7225153e9b";
          config.put("software_agreement", serviceProtocol);
        }

        // 隐私政策
        if (isForeign) {
          final String policyUrl = "https://policies.example/document/preview/96f8120173714dc6a28042661671c5f0";
          config.put("privacy_policy", policyUrl);
        } else {
          final String policyUrl = "https://policies.example/document/preview/ed07ccfa443649f1a0482de5916bdd36";
          config.put("privacy_policy", policyUrl);
        }

        // 收集使用个人信息
        if (isForeign) {
          final String collectPersonInfo = "https://policies.example/document/preview/8df33cdaa5084241aa03238d09d73f3a";
          config.put("collect_person_info", collectPersonInfo);
        } else {
          final String collectPersonInfo = "https://policies.example/document/preview/9d01bcdcdbdb4bb8ae0049f5e1c5f44c";
          config.put("collect_person_info", collectPersonInfo);
        }

        // 与第三方共享、转让、委托处理个人信息清单
        if (isForeign) {
          final String url = "https://policies.example/document/preview/ebe55056efd74b89a83f5d1ea621584a";
          config.put("third_info_sharing_checklist", url);
        } else {
          final String url = "https://policies.example/document/preview/3872f0920bce4008b5c537109bea93b3";
          config.put("third_info_sharing_checklist", url);
        }


        // 隐私政策摘要
        if (isForeign) {
          final String url = "https://policies.example/document/preview/141fcecc041f45e5ba180f850376a08e";
          config.put("privacy_summary", url);
        } else {
          final String url = "https://policies.example/document/preview/41a5f014c6824b70b6f6714ae22c1f30";
          config.put("privacy_summary", url);
        }


        // 各种域名 END
      }
    };
  }
}
