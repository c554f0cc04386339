/*
 * Stubs that always report the splash screen as not handled and supply no saved state, whatever
 * screen is passed.
 */
package flutter.embedding;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.SplashScreen;

public final class SplashScreenCompat {
    @SuppressLint("NewApi")
    public static boolean isSplashScreenHandled(SplashScreen screen) {
        return false;
    }

    @SuppressLint("NewApi")
    @Nullable
    public static Bundle getSplashScreenBundle(SplashScreen screen) {
        return null;
    }
}
