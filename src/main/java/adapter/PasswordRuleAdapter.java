/*
 * Adapts a list of password rule beans to list rows. Each row is a horizontal LinearLayout that
 * holds an icon and a text, and it is built once and then reused. Every bind reads the bean's
 * current icon, text style and description.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import password.PswRequireBean;

/**
 * Rows of the password rules: the pass / not-pass icon and the rule text in the matching style.
 */
public class PasswordRuleAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The caller's list is kept as is, so after changing it the caller must call
     * notifyDataSetChanged before the list shows the change.
     */
    public final List<PswRequireBean> items;

    public PasswordRuleAdapter(Context context, List<PswRequireBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one this adapter built, so the cast holds as long as the list
        // shows no other view type.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The icon is 16 dp in pixels, and the padding is derived from it: at density 2.0 the
            // icon is 32 px, the text has 16 px on its left and 8 px above and below.
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            ImageView icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(context);
            text.setPadding(size / 2, size / 4, 0, size / 4);
            row.addView(text);
        }
        // The binding below relies on the child order set above: the icon is child 0 and the text
        // is child 1. The bean's values are read only here, and nothing watches them, so a change
        // appears only when the row is bound again.
        PswRequireBean item = items.get(position);
        ((ImageView) row.getChildAt(0)).setImageResource(item.iconRes.get());
        TextView text = (TextView) row.getChildAt(1);
        text.setTextAppearance(item.textRes.get());
        text.setText(item.descObservable.get());
        return row;
    }
}
