/*
 * Parses login JSON, as stored by LoginManager, into errorCode, message, stackTrace and an
 * optional UserData. parse returns null for empty or unparsable top-level text. A nonzero
 * errorcode yields an instance whose data is null. For errorcode 0, UserData is filled from the
 * data field, and data stays null when that field is missing, empty or not an object, so callers
 * check both the instance and data.
 */
package app.login3;

import android.text.TextUtils;

import org.json.JSONObject;

import logger.AppLogger;

public class LoginRespData {
  /**
   * Set to 1 when "errorcode" is missing, so such a response counts as a failure and gets no
   * UserData.
   */
  public int errorCode;
  public String message;
  public String stackTrace;
  public LoginRespData.UserData data;

  public static class UserData {
    public String menuId;
    public String deviceId;
    public String deviceType;
    public int ticketType;
    public int id;
    public String userId;
    public String userName;
    /**
     * Set to -1 when "Status" is missing; LoginManager treats only 0 as an active login.
     */
    public int status;
    public String ticket;
    public String source;
    public int groupId;
    public String groupName;
    public String avatar;
    public String avatarMd5;
    public String phone;
    public int byPassSwitch;

    @Override
    public String toString() {
      return "An UserData: { mMenuID: " + this.menuId + ", mDeviceID: " + this.deviceId + ", mDeviceType" + this.deviceType + ", mTicketType: " + this.ticketType + ", mID: " + this.id + ", mUserID: " + this.userId + ", mUserName: " + this.userName + ", mStatus: " + this.status + ", mTicket: " + this.ticket + ", mSource: " + this.source + ", mGroupID: " + this.groupId + ", mGroupName: " + this.groupName + ", mAvatar: " + this.avatar + ", mAvatarMD5: " + this.avatarMd5 + ", mPhone: " + this.phone + " }";
    }
  }

  public LoginRespData() {
    this.data = null;
  }

  public static LoginRespData parse(String jsonData) {
    LoginRespData loginRespDataInstance = new LoginRespData();

    try {
      if (TextUtils.isEmpty(jsonData)) {
        AppLogger.log(2, "MUM_LoginRespDataV2", "getLoginRespData, jsonData is null or not json: " + jsonData);
        return null;
      } else {
        JSONObject jsonObject = new JSONObject(jsonData);

        loginRespDataInstance.errorCode = jsonObject.optInt("errorcode", 1);
        loginRespDataInstance.message = jsonObject.optString("msg");
        loginRespDataInstance.stackTrace = jsonObject.optString("stacktrace");
        jsonObject.optString("requestid");

        try {
          if (loginRespDataInstance.errorCode == 0) {
            String dataString = "";
            if (jsonObject.has("data")) {
              AppLogger.log(1, "MUM_LoginRespDataV2", "getLoginRespData, has data");
              // optString returns a nested object as its JSON text, so both an object and a string
              // holding JSON are accepted.
              dataString = jsonObject.optString("data");
            }

            // An errorcode of 0 with no data, or an empty one, still returns the instance, with
            // data null.
            if (TextUtils.isEmpty(dataString)) {
              AppLogger.log(2, "MUM_LoginRespDataV2", "getLoginRespData data is null or not json !");
              return loginRespDataInstance;
            }

            // Non-object text such as "abc" makes this throw; the inner catch keeps the top-level
            // fields and leaves data null.
            JSONObject dataObject = new JSONObject(dataString);
            UserData userData = new UserData();
            userData.menuId = dataObject.optString("MenuId");
            userData.deviceId = dataObject.optString("DeviceId");
            userData.deviceType = dataObject.optString("DeviceType");
            // Missing integer fields become 0 and numeric strings are coerced, so "3" gives 3.
            userData.ticketType = dataObject.optInt("TicketType");
            userData.id = dataObject.optInt("Id");
            userData.userId = dataObject.optString("UserId");
            userData.userName = dataObject.optString("UserName");
            userData.status = dataObject.optInt("Status", -1);
            userData.ticket = dataObject.optString("Ticket");
            userData.source = dataObject.optString("Source");
            userData.groupId = dataObject.optInt("GroupId");
            userData.groupName = dataObject.optString("GroupName");
            userData.avatar = dataObject.optString("Avatar");
            userData.avatarMd5 = dataObject.optString("AvatarMD5");
            userData.phone = dataObject.optString("Phone");
            userData.byPassSwitch = dataObject.optInt("ByPassSwitch");
            loginRespDataInstance.data = userData;
          }
        } catch (Exception e) {
          AppLogger.log(3, "MUM_LoginRespDataV2", "getLoginRespData, resolve user data, catch exception: " + e.getMessage());
          loginRespDataInstance.data = null;
        }
        return loginRespDataInstance;
      }
    } catch (Exception e) {
      // Only failures of the top-level JSON reach here, returning null like the empty-input case.
      AppLogger.log(3, "MUM_LoginRespDataV2", "getLoginRespData, catch exception: " + e.getMessage());
      return null;
    }
  }

  @Override
  public String toString() {
    return "A LoginRespDataV2: {mErrorCode: " + this.errorCode + ", mMsg: " + this.message + ", mStackTrace: " + this.stackTrace + ", mData: " + this.data + '}';
  }
}
