// Stand-in for the data binding runtime's androidx.databinding.DataBinderMapper (databinding-runtime
// AAR, not served): a module's map from layouts to their generated bindings.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * The mappers of the modules this one uses.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
