/*
 * Runnable that drives a simulated scan progress on the main looper. Each run adds 2 to the
 * progress, caps it at 99 and picks the item at the matching position. It then posts a
 * ScanProgressUpdater to the activity's recycler view and reschedules itself after 55 ms until it
 * reaches 99.
 */
package com.tencent.temm.mtd.ui.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.risk.AppRiskInfo;
import app.caltatro.ScanProgressUpdater;

public class ProgressTicker implements Runnable {
    public ScanPresenter.ActivityHost host;
    public int progress = 0;
    public List<AppRiskInfo> items = new ArrayList<>();
    public Handler handler;

    public ProgressTicker(ScanPresenter.ActivityHost host) {
        this.host = host;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        progress += 2;
        if (progress > 99) {
            progress = 99;
        }
        // Maps progress onto the item list: with 10 items and progress 50, 50/99*10 = 5.05 gives
        // index 5; at 99 the index equals the list size, so it is clamped below.
        int index = (int) (((double) progress / 99d) * items.size());
        if (index >= items.size()) {
            index = items.size() - 1;
        }
        ((AppRiskActivity) host).recyclerView.post(
                new ScanProgressUpdater((AppRiskActivity) host, progress, items.isEmpty() ? null : items.get(index)));
        // Starting from 0, it takes 50 runs (2, 4, …, 98, then 99), about 49 × 55 = 2695 ms.
        if (progress < 99) {
            handler.postDelayed(this, 55);
        }
    }
}
