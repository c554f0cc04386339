// Stand-in for the data binding adapters library's androidx.databinding.adapters.TextViewBindingAdapter
// (databinding-adapters AAR, not served): sets a text view's text when it differs.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(old)) {
            return;
        }
        // Compares characters only, so unlike the library, a Spanned text differing just in spans
        // is not set.
        if (!TextUtils.equals(text, old)) {
            view.setText(text);
        }
    }
}
