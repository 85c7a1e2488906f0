package com.cyterix.baseui.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Process-wide singleton describing this app and the device it runs on.
 */
public class AppAndHardWareInfo {
	private static AppAndHardWareInfo instance;
	private final Context mContext;

	private AppAndHardWareInfo(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AppAndHardWareInfo getInstance(Context context) {
		if (instance == null) {
			instance = new AppAndHardWareInfo(context);
		}
		return instance;
	}

	public String getPackageName() {
		return mContext.getPackageName();
	}

	/**
	 * The app, its version, the device, its Android version and display, one per line, for a
	 * problem report.
	 */
	public String getDeviceInfo() {
		StringBuilder info = new StringBuilder();
		info.append("App: ").append(getPackageName());
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
			info.append(' ').append(packageInfo.versionName).append(" (").append(PackageInfoCompat.getLongVersionCode(packageInfo)).append(')');
		} catch (PackageManager.NameNotFoundException e) {
			// The version is left out.
		}
		info.append("\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
		info.append("\nAndroid: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
		DisplayConfig display = DisplayConfig.getInstance(mContext);
		info.append("\nDisplay: ").append(display.getActualDisplayWidth()).append('x').append(display.getActualDisplayHeight())
				.append(", ").append(display.getDensityDPI()).append(" dpi");
		return info.toString();
	}
}
