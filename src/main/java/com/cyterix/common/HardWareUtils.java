package com.cyterix.common;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HardWareUtils {

	/**
	 * Hides the soft keyboard that was opened for the view's window.
	 */
	public static void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Vibrates for the given milliseconds. A null context does nothing.
	 */
	public static void vibrate(Context context, long millis) {
		if (context == null) return;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) return;
		if (isCurrentOSGreaterThan(Build.VERSION_CODES.N_MR1)) {
			vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(millis);
		}
	}

	/**
	 * True when the device's API level is above the given one.
	 */
	public static boolean isCurrentOSGreaterThan(int sdkInt) {
		return Build.VERSION.SDK_INT > sdkInt;
	}
}
