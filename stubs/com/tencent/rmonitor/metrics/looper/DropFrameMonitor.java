package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

/**
 * Stand-in for RMonitor's drop-frame plugin (com.tencent.rmonitor.metrics.looper): a(scene) opens a
 * scene, b(scene) closes it; no frames are measured.
 */
public class DropFrameMonitor extends QAPMMonitorPlugin {

    private volatile String scene;

    public void a(String sceneName) {
        scene = sceneName;
    }

    public void b(String sceneName) {
        if (sceneName != null && sceneName.equals(scene)) {
            scene = null;
        }
    }

    public String currentScene() {
        return scene;
    }
}
