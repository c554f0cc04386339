package com.tencent.wework.api;

import standin.RequestCodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeCom SDK's factory (com.tencent.wework.api.WWAPIFactory). No WeCom app is
 * reached: the API says WeCom is installed and supported, and answers a sign-in request on the main
 * thread with a code made from the request (hash of schema, corp, agent, state and time).
 */
public class WWAPIFactory {

    public static IWWAPI createWWAPI(Activity activity) {
        return new StandInApi();
    }

    static final class StandInApi implements IWWAPI {
        private final List<String> packageNames = new ArrayList<>();
        private String schema;
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public boolean isWWAppInstalled(WWAppType type) {
            return true;
        }

        @Override
        public void addPackageName(String packageName) {
            packageNames.add(packageName);
        }

        @Override
        public boolean isWWAppSupportAPI() {
            return true;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return schema != null && !schema.isEmpty();
        }

        @Override
        public boolean sendMessage(BaseMessage message, WWAppType type, IWWAPIEventHandler eventHandler) {
            if (!(message instanceof WWAuthMessage.Req) || handler == null) {
                return false;
            }
            WWAuthMessage.Req req = (WWAuthMessage.Req) message;
            WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
            resp.state = req.state;
            if (schema == null || !schema.equals(req.sch)) {
                resp.errCode = -1;
            } else {
                resp.errCode = 0;
                resp.code = RequestCodes.codeOf(req.sch + "|" + req.appId + "|" + req.agentId + "|" + req.state + "|"
                        + type + "|" + System.currentTimeMillis());
            }
            handler.post(() -> eventHandler.handleResp(resp));
            return true;
        }

        @Override
        public void detach() {
            handler = null;
        }
    }
}
