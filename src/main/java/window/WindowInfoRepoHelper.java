package window;

import android.app.Activity;

import androidx.annotation.RestrictTo;
import androidx.window.WindowInfoRepo;
import androidx.window.WindowInfoRepoDecorator;

/**
 * Static Java entry points that forward each call to WindowInfoRepo.Companion.
 */
public final class WindowInfoRepoHelper {

    static {
        // Reading the Companion field makes WindowInfoRepo run its static initialization when this
        // helper class is first loaded.
        WindowInfoRepo.Companion companion = WindowInfoRepo.Companion;
    }

    /**
     * Creates a {@link WindowInfoRepo} instance that is connected to an {@link Activity}.
     *
     * @param activity an instance of {@link Activity} that the returned {@link WindowInfoRepo}
     *                 provides window information for.
     * @return the new {@link WindowInfoRepo} instance.
     */
    public static WindowInfoRepo createRepo(Activity activity) {
        return WindowInfoRepo.Companion.create(activity);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void overrideDecorator(WindowInfoRepoDecorator overridingDecorator) {
        WindowInfoRepo.Companion.overrideDecorator(overridingDecorator);
    }

    /**
     * Resets the {@link WindowInfoRepo}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void reset() {
        WindowInfoRepo.Companion.reset();
    }

}
