/*
 * Serializable scan descriptor; the type number selects the scan, and the black-list subclass adds
 * the package list.
 */
package scanmodel;

import java.io.Serializable;
import java.util.List;

/**
 * One scan to run: its type (1 app, 2 network, 3 system, 4 black-listed app).
 */
public class ScanConfig implements Serializable {
    public int type;

    /**
     * The no-arg constructor leaves type at 0, which is none of the listed types.
     */
    public ScanConfig() {
    }

    public ScanConfig(int type) {
        this.type = type;
    }

    public static ScanConfig create(int type) {
        return new ScanConfig(type);
    }

    /**
     * The black-list scan (type 4): the packages to look for, each with the highest version
     * ("versionName.versionCode") that still counts as a risk.
     */
    public static class BlackAppListConfig extends ScanConfig {
        public List<AppItem> apps;

        public static class AppItem implements Serializable {
            public String packageName;
            public String targetVersion;

            public AppItem(String packageName, String targetVersion) {
                this.packageName = packageName;
                this.targetVersion = targetVersion;
            }
        }
    }
}
