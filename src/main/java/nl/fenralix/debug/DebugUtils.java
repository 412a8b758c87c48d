/*
 * Provides debug hooks whose setup and interceptor methods do nothing here. The endpoint, the cast
 * sender id and the custom settings are kept in static fields and handed back unchanged. Each
 * getter reads what its matching set or add method stored, so that call must come first. Boolean
 * settings and string settings live in two separate maps. Select-list and text settings share the
 * string map, so using the same key for both lets the later call overwrite the earlier one.
 */
package nl.fenralix.debug;

import android.app.Application;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import nl.fenralix.debug.model.Config;

@SuppressWarnings("unused")
public class DebugUtils
{
	private static Map<String, Boolean> mCustomBooleanSettings = new HashMap<>();
	private static Map<String, String> mCustomStringSettings = new HashMap<>();

	private static String sSelectedEndpoint;
	private static String sSelectedCastSenderId;

	public static void init(Application application, String versionName, Config config) {/* no-op */}

	public static void checkAppitalsForUpdate(String applicationId, int buildNumber) {/* no-op */}

	public static void addInterceptors(OkHttpClient okHttpClient) {/* no-op */}

	/**
	 * At least one entry is required, because an empty call throws ArrayIndexOutOfBoundsException.
	 * Only the value of the first entry is kept, and its key is ignored.
	 */
	@SafeVarargs
	public static void setEndpoints(AbstractMap.SimpleEntry<String, String>... endpoints)
	{
		// the first endpoint is used
		sSelectedEndpoint = endpoints[0].getValue();
	}

	public static String getSelectedEndpoint()
	{
		return sSelectedEndpoint;
	}

	/**
	 * Same rule as setEndpoints: pass at least one entry, and only the first entry's value is
	 * stored.
	 */
	@SafeVarargs
	public static void setCastSenderIds(AbstractMap.SimpleEntry<String, String>... castSenderIds)
	{
		// the first sender id is used
		sSelectedCastSenderId = castSenderIds[0].getValue();
	}

	public static String getCastSenderId()
	{
		return sSelectedCastSenderId;
	}

	public static void addCustomBooleanSetting(String key, boolean defaultValue)
	{
		mCustomBooleanSettings.put(key, defaultValue);
	}

	/**
	 * The key must have been added first. An unknown key gives null from the map, and unboxing
	 * that null throws NullPointerException.
	 */
	public static boolean getCustomBooleanSettingValue(String key)
	{
		return mCustomBooleanSettings.get(key).booleanValue();
	}

	public static void addCustomSelectListSetting(String key, Map<String, String> optionNameToValueMap, String defaultOption)
	{
		// Only the value mapped to defaultOption is stored; if that name is not in the map, the
		// setting holds null.
		String defaultValue = optionNameToValueMap.get(defaultOption);
		mCustomStringSettings.put(key, defaultValue);
	}

	public static String getCustomSelectListSettingValue(String key)
	{
		return mCustomStringSettings.get(key);
	}

	public static void addCustomTextSetting(String key, String defaultValue, int allowedInputTypes)
	{
		mCustomStringSettings.put(key, defaultValue);
	}

	public static String getCustomTextSetting(String key)
	{
		return mCustomStringSettings.get(key);
	}

	public static Interceptor getRequestDebugInterceptor()
	{
		return new Interceptor()
		{
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException
			{
				return chain.proceed(chain.request());
			}
		};
	}
}
