/*
 * Answers the Flutter call "deliver_cur_language" with a map holding the stored
 * "key_language_type" value under "language", or 0 when it is absent. Every other method name gets
 * notImplemented.
 */
package app.startup;

import androidx.annotation.NonNull;

import app.cert.SecretKeyStore;
import app.result.ResultMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LanguageChannelHandler implements MethodChannel.MethodCallHandler
{
	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result)
	{
		if ("deliver_cur_language".equals(call.method))
		{
			int language = SecretKeyStore.SecretKeyStoreHolder.instance.storage.getInt("key_language_type", 0);
			ResultMap.ResultMapBuilder builder = ResultMap.newBuilder();
			builder.put("language", language);
			result.success(builder.map);
		}
		else
			result.notImplemented();
	}
}
