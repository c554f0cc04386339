/*
 * Network result callback that turns a response bundle into a (status, text) pair, appends it to a
 * shared list and wakes threads waiting on a shared lock. The status is 0 only when request_result
 * is 0 and ret_msg holds JSON whose RetCode is an Integer equal to 0; every other case gives 1.
 */
package diagnosis;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.netutil.CommonUtils;
import app.util2.FileUtils;

import errors.ErrorLogger;
import app.network2.NetworkService.ResultCallback;
import vpn.helpers.VpnUtils;

import java.util.ArrayList;
import java.util.Map;

public final class DiagnosisResultCallback implements ResultCallback {

    /**
     * Must be an ArrayList<Pair<Integer, String>>, because onResponse casts it without a check.
     */
    public final Object results;
    public final Object lock;

    public DiagnosisResultCallback(Object results, Object lock) {

        this.results = results;
        this.lock = lock;
    }

    @Override
    public void onResponse(Bundle bundle) {

        ArrayList<Pair<Integer, String>> results = (ArrayList<Pair<Integer, String>>) this.results;
        Object lock = this.lock;

        int requestResult = bundle.getInt("request_result");
        String message = bundle.getString("ret_msg");
        boolean successful = false;
        if (requestResult == 0) {

            if(!TextUtils.isEmpty(message)) {

                Map<String, Object> map = FileUtils.parseJsonToMap(message);
                if(!CommonUtils.isMapEmpty(map)) {

                    Object code = map.get("RetCode");
                    successful = code instanceof Integer && ((Integer) code) == 0;
                }
            }
        }
        String display = "";
        if(!TextUtils.isEmpty(message)) {
            // Example: for "a Exception: timeout" the index is 2, substring(12) gives " timeout",
            // and trim leaves "timeout". A message that starts with "Exception:" has index 0, so
            // it takes the 50-character truncation branch instead.
            int index = message.indexOf("Exception:");
            if(index > 0) {
                display = message.substring(index + 10);
            } else {
                display = message.length() > 50 ? message.substring(0, 50) : message;
            }
        }

        display = display.trim();

        results.add(new Pair<>(successful ? 0 : 1, display));

        try {
            synchronized (lock) {
                // The pair is added before the notify, so any thread woken from lock.wait()
                // already finds this result in the list.
                lock.notifyAll();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, VpnUtils.newBuilderWith("诊断检测 6003 catch exception: "), "Main_Diagnosis");
        }
    }
}
