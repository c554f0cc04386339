/*
 * A single-method callback, so a caller can pass a lambda for it.
 */
package app.shortcut;

/**
 * Told which entry of the file chooser's bottom sheet was picked.
 */
public interface ChooserItemListener {

    void onItemSelected(AppShortcut item);
}
