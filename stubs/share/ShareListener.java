package share;

import ddauth.SendAuthRequest;
import result.ShareResult;

/** Stand-in for the DingTalk SDK's event handler (share): told requests and answers that reach the app. */
public interface ShareListener {
    void onRequest(SendAuthRequest request);

    void onShareResult(ShareResult result);
}
