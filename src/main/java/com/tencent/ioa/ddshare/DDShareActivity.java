package com.tencent.ioa.ddshare;

import android.app.Activity;
import android.os.Bundle;

import ddauth.SendAuthRequest;

import ddstate.DdAuthState;

import share.ShareListener;

import result.ShareResult;

public class DDShareActivity extends Activity implements ShareListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passes the launching intent to the DingTalk API, with this activity receiving the
        // callbacks.
        DdAuthState.handleIntent(this, this.getIntent(), this);
    }

    @Override
    public void onRequest(SendAuthRequest request) {
    }

    @Override
    public void onShareResult(ShareResult result) {
        DdAuthState.handleShareResult(result);
        // The activity closes after any share result.
        this.finish();
    }
}
