/*
 * Plain holder for an installed app's package name, version string and display label.
 */
package appscan;

public class AppInfo {
    public String packageName;
    public String versionName;
    public String appLabel;
}
