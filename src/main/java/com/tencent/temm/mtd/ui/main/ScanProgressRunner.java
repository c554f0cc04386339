/*
 * Simulates scan progress on the main looper. Each run adds 2, clamps the result to
 * targetProgress, picks a category id to highlight and posts a ScanProgressTask to the fragment's
 * RecyclerView. It reposts itself every 120 ms until the target is reached. With a target of 94 it
 * runs 47 times, about 5.5 s after the first tick. MainPresenter resets progress and
 * targetProgress before each start and cancels pending ticks when a scan finishes.
 */
package com.tencent.temm.mtd.ui.main;

import android.os.Handler;
import android.os.Looper;

import scanmodel.ScanConfig;

import java.util.ArrayList;

import app.main2.ScanProgressTask;

/**
 * 扫描进度
 */

public class ScanProgressRunner implements Runnable {
    public Handler handler;
    public MainPresenter.MainView view;
    public int progress = 0;
    public int targetProgress = 100;
    public ArrayList<ScanConfig> categories = new ArrayList<>();
    /**
     * Index into categories of the category being shown; it only moves forward and is clamped to
     * the last index.
     */
    public int categoryIndex;

    public ScanProgressRunner(MainPresenter.MainView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Progress grows by 2 per tick and never passes targetProgress. An odd target such as 93
        // is reached by clamping 94 down to 93.
        progress += 2;
        if (progress > targetProgress) {
            progress = targetProgress;
        }

        // With a non-empty list, each category covers 100/count percent. For 3 categories that is
        // 33, so the index advances at 33 and 66 and is clamped at the last one. With no list:
        // below 30 shows 1, 30–59 keeps the default 2, and 60 or more shows 3.
        int categoryId = 2;
        if (categories != null && categories.size() > 0) {
            int count = categories.size();
            int categorySize = 100 / count;
            if (categoryIndex < count) {
                if (progress >= (categoryIndex + 1) * categorySize) {
                    categoryIndex++;
                }
                if (categoryIndex >= count) {
                    categoryIndex = count - 1;
                }
                categoryId = categories.get(categoryIndex).type;
            } else {
                categoryId = 3;
            }
        } else {
            // 无分类时按进度切换展示的分类
            if (this.progress < 60) {
                if (this.progress < 30) {
                    categoryId = 1;
                }
            } else {
                categoryId = 3;
            }
        }

        MainFragment fragment = (MainFragment) view;
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.recyclerView.post(new ScanProgressTask(fragment, progress, categoryId));
        }

        // Once progress equals the target the loop stops posting itself, so the bar rests at the
        // 90–97 target.
        if (progress < targetProgress) {
            handler.postDelayed(this, 120L);
        }
    }
}
