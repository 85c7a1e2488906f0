package com.cyterix.common.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the library's own preferences file, which is apart from the app's.
 */
public class SharedPrefUtils {
	private static final String SHARED_PREF_NAME = "common.shared.pref";
	private static SharedPrefUtils instance;
	private final Context appContext;
	private final SharedPreferences prefs;

	private SharedPrefUtils(Context appContext) {
		this.appContext = appContext;
		prefs = appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The instance is bound to the application context; a new application gets a new instance.
	 */
	public static synchronized SharedPrefUtils getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			instance = new SharedPrefUtils(appContext);
		}
		return instance;
	}

	public void putStringValue(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * The stored value, or defaultValue (which may be null) when nothing is stored under key.
	 */
	public String getStringValue(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
