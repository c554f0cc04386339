/*
 * Runnable that finishes the activity given to its constructor when run; IoaAppModule posts it on
 * the main handler with a 50 ms delay.
 */
package app.startup;

import android.app.Activity;

public class ActivityFinisher implements Runnable
{
	final public Activity activity;

	public ActivityFinisher(IoaAppModule app, Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.finish();
	}
}
