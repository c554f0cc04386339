/*
 * Parses the login server's JSON reply into a flat result object, with user details in a nested
 * LoginUserData that is built only when the reply reports success and has a data value. parse does
 * not throw. Empty input or invalid outer JSON gives null, while an invalid data section gives a
 * response with null data. Callers then check retCode, data and data.status before using the user
 * fields.
 */
package app.login2;

import android.text.TextUtils;

import org.json.JSONObject;

import vpn.helpers.VpnUtils;
import format.LogFormatter;

public class LoginResponse {
    /**
     * These defaults apply only to objects not built by parse. parse overwrites retCode and
     * errorCode from the JSON and defaults each to 1 when the key is missing.
     */
    public int retCode = 0;
    public int errorCode = 0;
    public String msg = "";
    public String stackTrace = "";
    public LoginUserData data = null;

    /**
     * User section of a successful reply. A status of 0 is what needLogin2 and applyUserInfo
     * accept as a valid login.
     */
    public static class LoginUserData {
        public int id = 0;
        public String userId = "";
        public String userName = "";
        public int status = 0;
        public String ticket = "";
        public String seat = "";
        public String source = "";
        public int groupId = 0;
        public String groupName = "";
        public int authSource = 0;
        public int authSourceSort = 0;

        @Override
        public String toString() {
            StringBuilder sb = VpnUtils.newBuilderWith("UserData{mId=");
            sb.append(this.id);
            sb.append(", mUserId='");
            LogFormatter.appendField(sb, this.userId, '\'', ", mUserName='");
            LogFormatter.appendField(sb, this.userName, '\'', ", mStatus=");
            sb.append(this.status);
            sb.append(", mTicket='");
            LogFormatter.appendField(sb, this.ticket, '\'', ", mSeat='");
            LogFormatter.appendField(sb, this.seat, '\'', ", mSource='");
            LogFormatter.appendField(sb, this.source, '\'', ", mGroupId=");
            sb.append(this.groupId);
            sb.append(", mGroupName='");
            LogFormatter.appendField(sb, this.groupName, '\'', ", mAuthSource=");
            sb.append(this.authSource);
            sb.append(", mAuthSourceSort=");
            sb.append(this.authSourceSort);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Example: ret 0 with no errorcode key gives errorCode 1, so parse returns early with null
     * data, and needLogin2 then reports that login is needed.
     */
    public static LoginResponse parse(String rawJson) {
        try {
            if (TextUtils.isEmpty(rawJson)) {
                return null;
            }

            LoginResponse response = new LoginResponse();
            JSONObject jsonObject = new JSONObject(rawJson);

            // A reply that lacks ret or errorcode defaults it to 1, so the reply is treated as
            // failed.
            response.retCode = jsonObject.optInt("ret", 1);
            response.errorCode = jsonObject.optInt("errorcode", 1);
            response.msg = jsonObject.optString("msg");
            response.stackTrace = jsonObject.optString("stacktrace");

            // A failed reply is returned without reading data, so data stays null.
            if (response.retCode != 0 || response.errorCode != 0) {
                return response;
            }

            try {
                // The data value is read as a string and then parsed as a second JSON object. An
                // absent or empty value returns the response with null data.
                String dataStr = jsonObject.has("data") ? jsonObject.getString("data") : "";
                if (TextUtils.isEmpty(dataStr)) {
                    return response;
                }

                JSONObject dataJson = new JSONObject(dataStr);
                LoginUserData userData = new LoginUserData();

                userData.id = dataJson.optInt("id");
                userData.userId = dataJson.optString("user_id");
                userData.userName = dataJson.optString("user_name");
                // A missing status defaults to -3, not 0, so a data section without a status never
                // counts as a valid login.
                userData.status = dataJson.optInt("status", -3);
                userData.ticket = dataJson.optString("ticket");
                userData.seat = dataJson.optString("seat");
                userData.source = dataJson.optString("source");
                userData.groupId = dataJson.optInt("group_id");
                userData.groupName = dataJson.optString("group_name");
                userData.authSource = dataJson.optInt("auth_source");
                userData.authSourceSort = dataJson.optInt("auth_source_sort");
                response.data = userData;
            } catch (Exception e) {
                response.data = null;
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = VpnUtils.newBuilderWith("LoginRespDataV1{mRet=");
        sb.append(this.retCode);
        sb.append(", mErrorCode=");
        sb.append(this.errorCode);
        sb.append(", mMsg='");
        LogFormatter.appendField(sb, this.msg, '\'', ", mStackTrace='");
        LogFormatter.appendField(sb, this.stackTrace, '\'', ", mData=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }
}
