/*
 * Renders a laid-out view into a PNG file and writes a view tree as indented text, for the start
 * test's report. Both read the view's current width and height, so the view must have been
 * measured and laid out first. A zero width or height makes createBitmap throw.
 */
package com.tencent.ioa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: draw a view into a PNG, dump a view tree as text. */
final class Screens {
    private Screens() {}

    static File toPng(View root, File out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first so that a relative path such as target/screenshots/start.png
        // has a parent folder to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    static void dump(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            String name;
            try {
                // An id made at runtime or from another package may have no entry name and throw;
                // "?" keeps the dump going.
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "?";
            }
            // The id is printed as eight hex digits, e.g. 0x7f0a0012, then its entry name.
            sb.append(String.format(" id=0x%08x/%s", v.getId(), name));
        }
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        sb.append(String.format(" %dx%d", v.getWidth(), v.getHeight())).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                dump(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
