// Stand-in for QMUI arch's com.qmuiteam.qmui.arch.QMUIFragmentActivity (the maker's UI library, not
// served): an AppCompatActivity that hosts QMUIFragments in the container view a() and hands the back
// key to the current one.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class QMUIFragmentActivity extends AppCompatActivity {

    /**
     * Shows getLayoutId() when a subclass names a layout, else a plain container with the id a().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else if (a() != android.R.id.content) {
            FrameLayout container = new FrameLayout(this);
            container.setId(a());
            setContentView(container);
        }
    }

    /**
     * The back key goes to the current fragment's back step (pop, or finish on the last entry).
     */
    @Override
    public void onBackPressed() {
        QMUIFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The layout of the activity; 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * The id of the view that holds the fragments; by default the activity's content frame.
     */
    public int a() {
        return android.R.id.content;
    }

    /**
     * The fragment shown in the container, or null.
     */
    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(a());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    public QMUIFragment d() {
        return getCurrentFragment();
    }
}
