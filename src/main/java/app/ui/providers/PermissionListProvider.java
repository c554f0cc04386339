/*
 * Lists only the permissions the app currently holds: storage write, camera, fine location and,
 * checked through NGNCore, the VPN permission. Each held permission adds one row with its title
 * and explanatory text, and the VPN row also gets an importance subtitle. A permission that is not
 * granted produces no row, so the list can be empty. No row has a listener.
 */
package app.ui.providers;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.ngn.NGNCore;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.res.ColorResources;
import app.res.StringResources;
import app.util2.ValueCallback2;

public class PermissionListProvider
	extends AsyncDataProvider<ArrayListModel>
{
	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		// At most four rows are added, so capacity 5 is never exceeded.
		ArrayList<BaseModel> models = new ArrayList<>(5);
		int textColor = ContextHolder.appContext.getResources().getColor(ColorResources.sdp_main_color_black);

		// The grant state is read fresh on every fetch, so reloading after the user changes a
		// permission updates the list.
		if (ContextCompat.checkSelfPermission(ContextHolder.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			models.add(new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.storage_permission),
				ContextHolder.appContext.getString(StringResources.request_external_storage_perm_dialog_text),
				null,
				textColor));
		}
		if (ContextCompat.checkSelfPermission(ContextHolder.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
		{
			models.add(new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.camera_permission),
				ContextHolder.appContext.getString(StringResources.camera_permission_remark),
				null,
				textColor));
		}
		if (ContextCompat.checkSelfPermission(ContextHolder.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			models.add(new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.location_permission),
				ContextHolder.appContext.getString(StringResources.location_permission_remark),
				null,
				textColor));
		}
		// The VPN check goes through NGNCore rather than the platform permission API.
		if (NGNCore.isVpnPermissionGranted())
		{
			DLTextViewModel vpnModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.vpn_permission),
				ContextHolder.appContext.getString(StringResources.vpn_permission_remark),
				null,
				textColor);
			// The subtitle is set after construction, and only this row has one.
			vpnModel.subtitle = ContextHolder.appContext.getString(StringResources.important_permission_tip);
			models.add(vpnModel);
		}

		ArrayListModel resultModels = new ArrayListModel(models);
		callback.onValue(resultModels);
	}
}
