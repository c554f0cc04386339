// Stand-in for the Flutter engine's io.flutter.util.ViewUtils (engine not served): the view visitor
// type and the engine's two visitor tests, a() (the view has focus) and b() (the view is of one of
// the given classes).
package io.flutter.util;

import android.view.View;

public final class ViewUtils {

    public static boolean a(View view) {
        return view.hasFocus();
    }

    public static boolean b(Class<?>[] viewTypes, View view) {
        for (Class<?> type : viewTypes) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    public interface ViewVisitor {
        boolean run(View view);
    }
}
