/*
 * Builds the privacy list with three rows: privacy policy, software license agreement and
 * third-party information sharing checklist. Every row shares the black text color and navigation
 * icon. Each listener asks AppHelper to show the matching document using the provider's context.
 * The list goes to the callback before fetch returns.
 */
package app.ui.providers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.main.AppHelper;
import app.observable.ValueListener;
import app.res.ColorResources;
import app.res.DrawableResources;
import app.res.StringResources;
import app.util2.ValueCallback2;

public class PrivacyListProvider
	extends AsyncDataProvider<ArrayListModel>
{
	/**
	 * The listeners read this field when a row is tapped, so reassigning it later changes the
	 * context they pass to AppHelper.
	 */
	public Context context;

	public PrivacyListProvider(Context context)
	{
		this.context = context;
	}

	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		// Capacity 4 is a hint; three rows are added.
		ArrayList<BaseModel> models = new ArrayList<>(4);
		int textColor = ContextHolder.appContext.getResources().getColor(ColorResources.sdp_main_color_black);
		Drawable navigateIcon = ContextHolder.appContext.getDrawable(DrawableResources.ic_goto);

		BaseModel polish = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.privacy_policy),
			"",
			navigateIcon,
			textColor);

		// The event code and data are ignored, so any operator event on the row opens the
		// document.
		polish.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				AppHelper.showPrivacyPolicy(context);
			}
		});

		models.add(polish);

		BaseModel server = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.software_license_agreement),
			"",
			navigateIcon,
			textColor);

		server.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				AppHelper.showSoftwareAgreement(context);
			}
		});

		models.add(server);

		BaseModel list = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.third_info_sharing_checklist),
			"",
			navigateIcon,
			textColor);

		list.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				AppHelper.showThirdInfoSharing(context);
			}
		});

		models.add(list);

		ArrayListModel resultModels = new ArrayListModel(models);
		callback.onValue(resultModels);
	}
}
