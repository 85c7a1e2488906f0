package com.cyterix.baseui;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base of the app's activities. It sets no content view, so subclasses may still request window
 * features in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

	public void setStatusBarColor(int color) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(color);
	}

	public int getColorFromRes(int colorRes) {
		return ContextCompat.getColor(this, colorRes);
	}
}
