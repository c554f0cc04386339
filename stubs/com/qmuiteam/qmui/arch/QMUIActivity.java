// Stand-in for QMUI arch's com.qmuiteam.qmui.arch.QMUIActivity (the maker's UI library, not served):
// an AppCompatActivity whose back key goes through the overridable back step a().
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        a();
    }

    /**
     * The back step: by default the activity's own back handling (which finishes it).
     */
    public void a() {
        super.onBackPressed();
    }
}
