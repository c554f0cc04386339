/*
 * Holds a single debug flag; toString prints the key slot as null, e.g.
 * FrameworkInitConfig{mDebug=true, mLogPubKey='null'}.
 */
package framework;

public class FrameworkInitConfig {
    public boolean mDebug;

    public FrameworkInitConfig(boolean enabled) {
        this.mDebug = enabled;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("FrameworkInitConfig{mDebug=");
        builder.append(this.mDebug);
        builder.append(", mLogPubKey=\'");
        // no log public key is ever configured
        builder.append((String) null);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
