/*
 * Plain data holder for one shortcut entry: its position, display title, icon and the Intent it
 * launches, all public and freely mutable.
 */
package app.shortcut;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppShortcut {
     public int position;
     public String title;
     public Drawable icon;
     public Intent intent;


    public AppShortcut() {

    }

    public AppShortcut(int position, String title,
                       Drawable icon, Intent intent) {
        this.position = position;
        this.title = title;
        this.icon = icon;
        this.intent = intent;
    }

}
