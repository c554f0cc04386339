package com.tencent.ioa.ddshare;

import android.app.Activity;
import android.os.Bundle;

import ddauth.SendAuthRequest;

import feature.FeatureToggle;

import share.ShareListener;

import result.ShareResult;

public class DDShareActivity extends Activity implements ShareListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passes the launching intent to FeatureToggle, with this activity receiving the
        // callbacks.
        FeatureToggle.handleIntent(this, this.getIntent(), this);
    }

    @Override
    public void onRequest(SendAuthRequest request) {
    }

    @Override
    public void onShareResult(ShareResult result) {
        FeatureToggle.handleShareResult(result);
        // The activity closes after any share result.
        this.finish();
    }
}
