/*
 * Starts a scan on click: it asks the presenter to build the category list and passes that list
 * straight to startScanning.
 */
package app.main2;

import android.view.View;

import scanmodel.ScanConfig;
import scanmodel.ScanSettings;

import com.tencent.temm.mtd.ui.main.MainPresenter;

import java.util.List;
import java.util.Objects;

public class ScanClickListener implements View.OnClickListener {
    public final MainPresenter owner;

    public ScanClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ScanSettings scanConfig = owner.scanConfig;
        if (scanConfig != null) {
            Objects.requireNonNull(scanConfig);
        }
        List<ScanConfig> scanCategoryList = owner.buildCategories();
        owner.startScanning(scanCategoryList);
    }
}
