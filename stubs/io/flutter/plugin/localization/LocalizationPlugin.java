// Stand-in for the Flutter engine's io.flutter.plugin.localization.LocalizationPlugin (engine not
// served): keeps the locales last sent to Dart.
package io.flutter.plugin.localization;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationPlugin {
    public final List<Locale> locales = new ArrayList<>();

    public void sendLocalesToFlutter(Configuration config) {
        LocaleList list = config.getLocales();
        synchronized (locales) {
            locales.clear();
            for (int i = 0; i < list.size(); i++) {
                locales.add(list.get(i));
            }
        }
    }
}
