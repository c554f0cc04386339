/*
 * Stateless helper with three shared instances that serves two roles. As an object supplier it
 * returns a new LocationRequester on every get(). As a view visitor it delegates each visited view
 * to ViewUtils.a and returns that result.
 */
package app.startup;

import android.view.View;

import com.tencent.ioa.main.flutter.dialog.IOAFlutterView;

import app.location.LocationRequester;
import app.util2.ObjectSupplier;

import io.flutter.util.ViewUtils;

public final class FlutterViewVisitor implements ObjectSupplier, IOAFlutterView.OnDetachedFromWindowListener, ViewUtils.ViewVisitor
{
	/**
	 * IoaAppModule installs this instance as the permission guide provider.
	 */
	final public static FlutterViewVisitor primary = new FlutterViewVisitor();
	final public static FlutterViewVisitor secondary = new FlutterViewVisitor();
	final public static FlutterViewVisitor tertiary = new FlutterViewVisitor();

	@Override
	public Object get() {
		return new LocationRequester();
	}

	@Override
	public boolean run(View view)
	{
		return ViewUtils.a(view);
	}
}
