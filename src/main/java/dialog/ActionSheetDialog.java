/*
 * Builds a bottom-sheet dialog. It inflates the sheet layout, adds a ListView of the given strings
 * into its container, and keeps the cancel text view for the caller. It then anchors the window at
 * the bottom at full width, with its animation, and shows the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.res.Ids;
import app.res.LayoutRes2;
import app.res.Styles;
import res.Layouts;

/**
 * A bottom sheet listing items above a cancel row; it shows as soon as it is built. Callers set
 * the item and cancel clicks.
 */
public class ActionSheetDialog extends Dialog {

    public final Context context;
    public final ListView listView;
    public final TextView cancelTextView;

    public ActionSheetDialog(Activity activity, ArrayList<String> items) {
        super(activity, Styles.BottomDialog);
        this.context = activity;
        View root = LayoutInflater.from(activity).inflate(LayoutRes2.layout_bottom_dialog, null);
        listView = new ListView(activity);
        // Each row inflates layout_sheet_item and writes its string into the row's view with id
        // item.
        listView.setAdapter(new ArrayAdapter<>(activity, Layouts.layout_sheet_item, res.Ids.item, items));
        ((LinearLayout) root.findViewById(Ids.container)).addView(listView);
        cancelTextView = root.findViewById(Ids.cancel);
        setContentView(root);
        // The window is set up after setContentView. The layout call overrides the dialog's
        // default width so the sheet spans the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(Styles.DialogAnimation);
        // Because the dialog shows from its constructor, callers attach the click listeners right
        // after construction, while the sheet is already visible.
        show();
    }
}
