// Stand-in for the Flutter engine's io.flutter.embedding.android.SplashScreen (engine not served):
// the type only; the app shows no engine splash.
package io.flutter.embedding.android;

/**
 * Declares none of Flutter's methods.
 */
public interface SplashScreen {
}
