/*
 * Turns each non-null result Bundle into a dispatchEvent call with url, ret_code (default 0) and
 * ret_msg; null bundles are ignored.
 */
package app.ngn;

import android.os.Bundle;

import androidx.lifecycle.Observer;

public class ResultObserver implements Observer<Bundle> {
    public final NgnService service;

    public ResultObserver(NgnService service) {
        this.service = service;
    }

    @Override
    public void onChanged(Bundle bundle) {
        if (bundle != null) {
            String dest = bundle.getString("url", null);
            int code = bundle.getInt("ret_code", 0);
            String msg = bundle.getString("ret_msg", null);
            service.dispatchEvent(dest, code, msg);
        }
    }
}
