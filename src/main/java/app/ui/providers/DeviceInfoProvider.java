/*
 * Builds the device information list: account, phone, model, manufacturer, ROM version, Android
 * ID, GUID and MAC address. Every row carries the same copy hint and blue hint color. Its click
 * listener copies the row's value to the clipboard under a fixed label, then shows a success
 * toast. The phone row is always added, showing a masked number or "-". Each other row appears
 * only when its value is non-empty, and the MAC row is also skipped when it equals
 * 02:00:00:00:00:00.
 */
package app.ui.providers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.bootstrap.GuidManager;
import app.res.ColorResources;
import app.res.StringResources;
import app.util2.AppUtil;
import app.util2.DeviceInfo2;
import app.util2.ValueCallback2;

public class DeviceInfoProvider
	extends AsyncDataProvider<ArrayListModel>
{
	/**
	 * Used by copyToClipboard to reach the clipboard service, and passed when reading the Android
	 * ID and MAC address.
	 */
	final public Context context;

	public DeviceInfoProvider(Context context)
	{
		this.context = context;
	}

	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		// The capacity of 1 is only a hint; the list can grow to eight rows.
		ArrayList<BaseModel> models = new ArrayList<>(1);
		int textColor = ContextHolder.appContext.getResources().getColor(ColorResources.sdp_main_color_black);
		String hint = ContextHolder.appContext.getString(StringResources.onclick_copy);
		int hintColor = ContextHolder.appContext.getResources().getColor(ColorResources.color_blue);

		// Expects the login service to return a user bean; a null one would throw at the userId
		// read below.
		UserInfoBean loginAccount = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
		final String account = loginAccount.userId;

		// No account row when the user id is null or empty.
		if (!TextUtils.isEmpty(account))
		{
			DLTextViewModel textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.account),
				account,
				null,
				textColor);

			// Hint text and color are fields set after construction, not constructor arguments.
			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The captured final local means the clipboard gets the value read during this
					// fetch, not a fresh one.
					copyToClipboard(DeviceInfoProvider.this, "account", account);
				}
			};

			models.add(textViewModel);
		}

		final String phoneNumber = loginAccount.phone;
		// The regex masks the middle four digits of an eleven-digit run: 13812345678 becomes
		// 138****5678. A string with no such run is shown unchanged, and null or empty becomes
		// "-".
		final String maskedPhone = TextUtils.isEmpty(phoneNumber) ? "-" : phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");

		// Unlike every other row, the phone row is added unconditionally.
		DLTextViewModel textViewModel = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.phone),
			maskedPhone,
			null,
			textColor);

		textViewModel.hint = hint;
		textViewModel.hintColor = hintColor;

		textViewModel.clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The clipboard receives the unmasked number; the placeholder "-" is copied only
				// when there is no number.
				copyToClipboard(
					DeviceInfoProvider.this,
					"phoneNumber",
					TextUtils.isEmpty(phoneNumber) ? maskedPhone : phoneNumber
				);
			}
		};

		models.add(textViewModel);

		final String modelName = DeviceInfo2.getModel();
		if (!TextUtils.isEmpty(modelName))
		{
			// Reassigning the variable does not affect the previous row object, which is already
			// in models.
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.model_name),
				modelName,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "modelName", modelName);
				}
			};

			models.add(textViewModel);
		}

		// This row is labelled as the system name but is filled from the manufacturer.
		final String systemName = DeviceInfo2.getManufacturer();
		if (!TextUtils.isEmpty(systemName))
		{
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.system_name),
				systemName,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "systemName", systemName);
				}
			};

			models.add(textViewModel);
		}

		final String systemVersion = DeviceInfo2.getRomVersion();
		if (!TextUtils.isEmpty(systemVersion))
		{
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.system_version),
				systemVersion,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "systemVersion", systemVersion);
				}
			};

			models.add(textViewModel);
		}

		// Reads through the stored context rather than ContextHolder.
		final String androidId = DeviceInfo2.getAndroidId(context);
		if (!TextUtils.isEmpty(androidId))
		{
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.android_id),
				androidId,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "androidId", androidId);
				}
			};

			models.add(textViewModel);
		}

		final String guid = GuidManager.GuidManagerHolder.instance.getGuid();
		if (!TextUtils.isEmpty(guid))
		{
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.guid),
				guid,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "guid", guid);
				}
			};

			models.add(textViewModel);
		}

		final String macAddress = DeviceInfo2.getMacAddress(context);
		// Both conditions must hold; for example, a device reporting 02:00:00:00:00:00 gets no MAC
		// row.
		if (!TextUtils.isEmpty(macAddress) && !TextUtils.equals(macAddress, "02:00:00:00:00:00"))
		{
			textViewModel = new DLTextViewModel(
				"",
				ContextHolder.appContext.getString(StringResources.mac_address),
				macAddress,
				null,
				textColor);

			textViewModel.hint = hint;
			textViewModel.hintColor = hintColor;

			textViewModel.clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					copyToClipboard(DeviceInfoProvider.this, "mac", macAddress);
				}
			};

			models.add(textViewModel);
		}

		ArrayListModel resultModels = new ArrayListModel(models);
		// Delivered synchronously before fetch returns.
		callback.onValue(resultModels);
	}

	/**
	 * Takes the provider explicitly and uses it only to reach its context's application context.
	 */
	static public void copyToClipboard(DeviceInfoProvider self, String label, String text)
	{
		ClipboardManager clipboard = (ClipboardManager)self.context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The label only names the clip; the text is what the user pastes.
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));

		// The toast message is read through ContextHolder, not through the provider's context.
		AppUtil.showToast(ContextHolder.appContext.getString(StringResources.copy_success), 0);
	}
}
