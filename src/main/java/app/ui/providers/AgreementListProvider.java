/*
 * Builds the related-agreements list with three rows: related agreements, permission management
 * and personal information view. Each row uses the shared black text color and navigation icon.
 * Its operator listener opens CommonFragmentActivity hosting the matching fragment, named by
 * class. The list goes to fetch's callback before fetch returns, and through loadData it ends up
 * posted into resultHolder.
 */
package app.ui.providers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.ioa.main.ui.fragment.PermissionFragment;
import com.tencent.ioa.main.ui.fragment.PersonalInfoViewFragment;
import com.tencent.ioa.main.ui.fragment.RelatedAgreementsFragment;
import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

import app.common.LanguageUtils;
import app.observable.ValueListener;
import app.res.ColorResources;
import app.res.DrawableResources;
import app.res.StringResources;
import app.util2.ValueCallback2;

public class AgreementListProvider
	extends AsyncDataProvider<ArrayListModel>
{
	/**
	 * The context argument is not stored; every row uses the application context from
	 * ContextHolder instead.
	 */
	public AgreementListProvider(Context context)
	{
	}

	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		// Capacity 3 matches the three rows added below.
		ArrayList<BaseModel> models = new ArrayList<>(3);
		int textColor = ContextHolder.appContext.getResources().getColor(ColorResources.sdp_main_color_black);
		Drawable navigateIcon = ContextHolder.appContext.getDrawable(DrawableResources.ic_goto);

		// Arguments in order: an empty first string, the title, an empty value string, the
		// trailing icon and the text color, the same order the other providers use.
		BaseModel relations = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.related_agreements),
			"",
			navigateIcon,
			textColor);

		// The event code and data are ignored, so any operator event on the row navigates.
		relations.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				// Started from the application context rather than an activity; the last two
				// arguments are null here and in the other two rows.
				LanguageUtils.startContainerActivity(
					ContextHolder.appContext,
					CommonFragmentActivity.class,
					RelatedAgreementsFragment.class.getName(),
					null,
					null);
			}
		});

		models.add(relations);

		BaseModel permission = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.permission_manager),
			"",
			navigateIcon,
			textColor);

		permission.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				LanguageUtils.startContainerActivity(
					ContextHolder.appContext,
					CommonFragmentActivity.class,
					PermissionFragment.class.getName(),
					null,
					null);
			}
		});

		models.add(permission);

		BaseModel personInfo = new DLTextViewModel(
			"",
			ContextHolder.appContext.getString(StringResources.view_personal_info),
			"",
			navigateIcon,
			textColor);

		personInfo.setModelOperatorListener(new ValueListener()
		{
			@Override
			public void onValue(int event, Object data)
			{
				LanguageUtils.startContainerActivity(
					ContextHolder.appContext,
					CommonFragmentActivity.class,
					PersonalInfoViewFragment.class.getName(),
					null,
					null);
			}
		});

		models.add(personInfo);

		ArrayListModel resultModels = new ArrayListModel(models);
		// Called on the caller's thread before fetch returns; no work here is deferred.
		callback.onValue(resultModels);
	}
}
