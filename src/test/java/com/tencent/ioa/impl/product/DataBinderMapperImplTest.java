/*
 * Inflates two of the product module's layouts without an activity and hands each view, with its
 * layout id, to DataBinderMapperImpl, which returns the generated binding. Setting a view model
 * and calling executePendingBindings pushes its values into the views. The second case then
 * changes an observable field and checks that the next executePendingBindings redraws the text
 * without the model being set again.
 */
package com.tencent.ioa.impl.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.impl.product.databinding.ViewDoubleLineTextBinding;
import com.tencent.ioa.impl.product.databinding.ViewNoDataBinding;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import productres.ProductLayouts;

/**
 * The product module's data-bound layouts: the mapper binds each inflated layout, and the binding
 * shows its view model and follows its observable fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperImplTest {

    /**
     * Uses a throwaway FrameLayout as the parent so the root's layout params resolve, but doesn't
     * attach the view, because the mapper is given the bare root.
     */
    private static View inflate(Application app, int layout) {
        return LayoutInflater.from(app).inflate(layout, new FrameLayout(app), false);
    }

    @Test
    public void layoutsAreBoundToTheirViewModels() {
        Application app = RuntimeEnvironment.getApplication();
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();

        // The component argument is null. The result is cast to the concrete binding to reach its
        // typed setViewModel and its view fields.
        ViewNoDataBinding noData = (ViewNoDataBinding) mapper.getDataBinder(null,
                inflate(app, ProductLayouts.view_no_data), ProductLayouts.view_no_data);
        noData.setViewModel(new NoDataViewModel("no permissions", "grant them in settings", null, null));
        noData.executePendingBindings();
        assertEquals("no permissions", noData.titleText.getText().toString());
        // With the last two constructor arguments null, the icon view must end up GONE.
        assertEquals(View.GONE, noData.iconView.getVisibility());

        // a list row, bound under the key the list adapter uses for two-line text rows
        ViewDataBinding row = mapper.getDataBinder(null,
                inflate(app, ProductLayouts.view_double_line_text), ProductLayouts.view_double_line_text);
        DLTextViewModel model = new DLTextViewModel("guid", "GUID", "0123", null, 0);
        // setVariable returns true only when the binding declares a variable with id 7 of a
        // matching type. This proves the row accepts its model under that id.
        assertTrue(row.setVariable(7, model));
        row.executePendingBindings();
        ViewDoubleLineTextBinding text = (ViewDoubleLineTextBinding) row;
        assertEquals("GUID", text.titleText.getText().toString());
        assertEquals("0123", text.summaryText.getText().toString());
        // name is an observable field, so setting it marks the binding dirty, and the next
        // executePendingBindings rewrites only what depends on it.
        model.name.set("Device GUID");
        row.executePendingBindings();
        assertEquals("Device GUID", text.titleText.getText().toString());
    }
}
