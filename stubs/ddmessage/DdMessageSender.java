package ddmessage;

import standin.RequestCodes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ddauth.SendAuthRequest;
import ddshare.DdShareApi;


/**
 * Stand-in for the DingTalk SDK's message sender (ddmessage). No DingTalk app is reached: a sign-in
 * request is answered at once by starting the app's own "<package>.ddshare.DDShareActivity" (the
 * SDK's answer entry) with errCode 0, the request's state and a code made from the request.
 */
public class DdMessageSender {

    public static boolean send(Context context, String appId, Bundle request, Intent target) {
        String scope = request.getString(SendAuthRequest.KEY_SCOPE);
        String state = request.getString(SendAuthRequest.KEY_STATE);
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".ddshare.DDShareActivity"));
        answer.putExtra(DdShareApi.KEY_ERR_CODE, 0);
        answer.putExtra(DdShareApi.KEY_STATE, state);
        answer.putExtra(DdShareApi.KEY_CODE, RequestCodes.codeOf(appId + "|" + scope + "|" + state + "|" + target.getData()
                + "|" + System.currentTimeMillis()));
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }
}
