// Stand-in for the data binding runtime's androidx.databinding.DataBindingUtil (databinding-runtime
// AAR, not served): inflates a layout and makes its generated binding through the app's mappers.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    private static synchronized DataBinderMapper mapper() {
        if (mapper == null) {
            mapper = new DataBinderMapperImpl();
        }
        return mapper;
    }

    /**
     * Inflates the layout (into parent when attachToParent) and binds the views it added.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        // A null parent with attachToParent throws here, while the library then binds the inflated
        // view alone.
        int before = attachToParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!attachToParent) {
            return (T) mapper().getDataBinder(null, view, layoutId);
        }
        int added = parent.getChildCount() - before;
        if (added == 1) {
            return (T) mapper().getDataBinder(null, parent.getChildAt(before), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(before + i);
        }
        return (T) mapper().getDataBinder(null, roots, layoutId);
    }

    /**
     * The binding of an included layout's root.
     */
    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return mapper().getDataBinder(bindingComponent, root, layoutId);
    }
}
