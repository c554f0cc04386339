/*
 * Turns the diagnosis controller's cached step models into a sectioned list. fetch discards stale
 * results, and drops items 9, 10 and 11 when isNgnEnabled is false. It then inserts section header
 * models and hands the list to the callback, or null when nothing remains. Constructing a provider
 * installs a DiagnosisAdapter as the controller's listener, replacing whatever was there.
 */
package app.ui.providers;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.ValueCallback2;
import featureflags.FeatureSwitches;

public class DiagnosisListProvider
	extends AsyncDataProvider<ArrayListModel>
{
	/**
	 * Holds the status of the most recent summary model (item and module both 0); any later listed
	 * model resets it to 0.
	 */
	public int lastDiagStatus = 0;

	public DiagnosisListProvider()
	{
		DiagnosisController.InstanceHolder.INSTANCE.listener = new DiagnosisAdapter();
	}

	/**
	 * The controller's listener: a finished step refreshes this provider's list.
	 */
	public class DiagnosisAdapter implements DiagnosisController.DiagnosisListener
	{
		public final DiagnosisListProvider owner = DiagnosisListProvider.this;
	}

	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		DiagnosisController controller = DiagnosisController.InstanceHolder.INSTANCE;

		// Drop cached results when cancelled or older than six hours
		if (controller.isCancelled.get()
			|| System.currentTimeMillis() - controller.lastRunTime > 6 * 3_600 * 1_000)
		{
			// The staleness window is 6 * 3,600 * 1,000 = 21,600,000 ms, and a lastRunTime of 0
			// always counts as stale. Each cached model is notified before the list is emptied.
			for (DiagnosticViewModel model : controller.models)
				controller.notifyModelUpdate(model);

			controller.models.clear();
		}

		if (controller.models.size() > 0 && !FeatureSwitches.getInstance().isNgnEnabled())
		{
			// An explicit iterator is used so entries can be removed while walking the list.
			Iterator<DiagnosticViewModel> itr = controller.models.iterator();
			while (itr.hasNext())
			{
				DiagnosticViewModel m = itr.next();
				if (m.diagItem == 9
					|| m.diagItem == 10
					|| m.diagItem == 11)
				{
					controller.notifyModelUpdate(m);
					itr.remove();
				}
			}
		}

		final List<DiagnosticViewModel> models = controller.models;

		if (models != null && models.size() > 0)
		{
			ArrayList<BaseModel> resultModels = new ArrayList<>(models.size() + 3);

			// Header 2 always leads. Header 3 precedes index 2 unless that entry is a summary
			// model, and header 4 precedes index 5. Six regular models give: header 2, models 0–1,
			// header 3, models 2–4, header 4, model 5.
			DiagnosticViewModel moduleModel = DiagnosticViewModel.getModuleViewModel(2);
			resultModels.add(moduleModel);

			for (int i = 0; i < models.size(); i++)
			{
				DiagnosticViewModel model = models.get(i);

				if (i == 2 && (model.diagItem != 0 || model.diagModule != 0))
				{
					moduleModel = DiagnosticViewModel.getModuleViewModel(3);
					resultModels.add(moduleModel);
				}
				else
				if (i == 5)
				{
					moduleModel = DiagnosticViewModel.getModuleViewModel(4);
					resultModels.add(moduleModel);
				}

				// Summary models are not listed; they only update lastDiagStatus.
				if(model.diagItem == 0 && model.diagModule == 0)
				{
					lastDiagStatus = model.diagStatus;
				}
				else
				{
					lastDiagStatus = 0;
					resultModels.add(models.get(i));
				}
			}

			ArrayListModel resultViewModel = new ArrayListModel(resultModels);
			callback.onValue(resultViewModel);
		}
		else
		{
			// Null, not an empty list, signals that there are no results.
			callback.onValue(null);
		}
	}
}
