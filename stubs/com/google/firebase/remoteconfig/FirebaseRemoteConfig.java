/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served on Maven
 * Central): only the members com.cyterix.common.remoteconfig.RemoteConfigFetcher calls.
 * The "server" is a java.util.Properties file (key=value lines) whose path is the system property
 * firebase.remoteconfig.file. Each fetchAndActivate reads it anew, so a changed file publishes
 * new values; without the property the server holds no values, and the defaults apply.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
	public static final String VALUES_FILE_PROPERTY = "firebase.remoteconfig.file";
	public static final long DEFAULT_VALUE_FOR_LONG = 0L;

	private static FirebaseRemoteConfig instance;
	private final Map<String, String> defaults = new HashMap<>();
	private final Map<String, String> activated = new HashMap<>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
		defaults.clear();
		for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
			defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return Tasks.forResult(null);
	}

	/**
	 * Reads the server file and makes its values the active ones. The task's result tells whether
	 * they changed; a named file that can't be read fails the task and keeps the active values.
	 */
	public synchronized Task<Boolean> fetchAndActivate() {
		String path = System.getProperty(VALUES_FILE_PROPERTY);
		Properties fetched = new Properties();
		if (path != null) {
			try (InputStream in = new FileInputStream(path)) {
				fetched.load(in);
			} catch (IOException e) {
				return Tasks.forException(e);
			}
		}
		Map<String, String> values = new HashMap<>();
		for (String key : fetched.stringPropertyNames()) {
			values.put(key, fetched.getProperty(key).trim());
		}
		boolean changed = !values.equals(activated);
		activated.clear();
		activated.putAll(values);
		return Tasks.forResult(changed);
	}

	/**
	 * The active value, else the default, else DEFAULT_VALUE_FOR_LONG; also that when the value
	 * is not a whole number.
	 */
	public synchronized long getLong(String key) {
		String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
		if (value == null) {
			return DEFAULT_VALUE_FOR_LONG;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return DEFAULT_VALUE_FOR_LONG;
		}
	}
}
