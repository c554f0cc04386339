/*
 * One instance per view, each holding a fixed id, so one Listener can serve many views and tell
 * them apart by id. The listener is not null-checked, and a null one throws on the first click.
 */
package callback;

import android.view.View;

/**
 * The click listener a binding sets on its views: it hands the click on with the binding's id
 * for that view.
 */
public class BindingClickListener implements View.OnClickListener {
    public final Listener listener;
    public final int id;

    public BindingClickListener(Listener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(id, view);
    }

    public interface Listener {
        void onClick(int id, View view);
    }
}
