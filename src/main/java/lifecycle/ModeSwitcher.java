/*
 * Holds a long value that follows app visibility: current starts at the initial value and is set
 * to the foreground or background value on each transition callback.
 */
package lifecycle;

import scene.ForegroundListener;

public class ModeSwitcher extends ForegroundListener {
    public final long backgroundValue;
    public long current;
    public final long foregroundValue;

    public ModeSwitcher(long initialValue, long foregroundValue, long backgroundValue) {
        this.current = initialValue;
        this.foregroundValue = foregroundValue;
        this.backgroundValue = backgroundValue;
    }

    @Override // scene.ForegroundListener
    public void onBackground() {
        this.current = this.backgroundValue;
    }

    @Override // scene.ForegroundListener
    public void onForeground() {
        this.current = this.foregroundValue;
    }
}
