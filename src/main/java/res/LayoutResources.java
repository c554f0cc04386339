package res;

import com.tencent.ioa.R;

/**
 * layout resources (app R).
 */
public final class LayoutResources {
    public static final int layout_main_dialog = R.layout.layout_main_dialog;
    public static final int main_activity = R.layout.main_activity;

    private LayoutResources() {
    }
}
