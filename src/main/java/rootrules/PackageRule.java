/*
 * Compares each process name against a fixed list of root manager package names.
 */
package rootrules;

import java.util.Arrays;
import java.util.List;

import rootcheck.ProcessReader;

/**
 * Hit when a root manager app is running.
 */
public class PackageRule implements ScanRule {
    static final List<String> ROOT_APPS = Arrays.asList("com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.noshufou.android.su", "com.kingroot.kinguser",
            "com.kingouser.com", "com.zhiqupk.root.global");
    private boolean hit;

    @Override
    public void onProcess(ProcessReader.ProcessInfo processInfo) {
        // Strips a process suffix so a secondary process such as "pkg:daemon" matches its package
        // "pkg".
        String name = processInfo.name.split(":")[0];
        if (ROOT_APPS.contains(name)) {
            // hit only ever goes from false to true, so one match holds for the whole scan.
            hit = true;
        }
    }

    @Override
    public boolean isHit() {
        return hit;
    }
}
