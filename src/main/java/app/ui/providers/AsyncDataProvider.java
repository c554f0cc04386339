/*
 * Base for list providers. Subclasses implement fetch and hand a value to its callback. loadData
 * supplies a ProviderCallback that posts the value into resultHolder through the holder's own
 * handler. Observers therefore receive it on that handler's thread, whatever thread fetch
 * delivered on.
 */
package app.ui.providers;

import app.util2.LiveValue;
import app.util2.SetValueTask;
import app.util2.ValueCallback2;

public abstract class AsyncDataProvider<T>
{
	public LiveValue<T> resultHolder = new LiveValue<>(null);

	public abstract void fetch(ValueCallback2<T> callback);

	public void loadData()
	{
		fetch(new ProviderCallback<>(this));
	}

	static class ProviderCallback<T> implements ValueCallback2<T>
	{
		final private AsyncDataProvider<T> provider;

		public ProviderCallback(AsyncDataProvider<T> provider)
		{
			this.provider = provider;
		}

		@Override
		public void onValue(T t)
		{
			LiveValue<T> holder = provider.resultHolder;
			holder.handler.post(new SetValueTask(holder, t));
		}
	}
}
