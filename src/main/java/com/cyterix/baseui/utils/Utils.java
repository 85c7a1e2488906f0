/*
 * Shows a short toast with the text of a string resource.
 */
package com.cyterix.baseui.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class Utils {

	public static void showToast(Context context, @StringRes int messageRes) {
		Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
	}
}
