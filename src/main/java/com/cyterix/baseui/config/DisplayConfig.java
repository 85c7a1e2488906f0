/*
 * Caches display facts for the process in one lazily created instance, built on the first
 * getInstance call from that caller's context. The cached values are size, density, DPI, a tablet
 * flag, the app's nav bar dimension and an icon upload size. Later contexts passed to getInstance
 * are ignored. The getCurrent methods instead read live metrics from the application context on
 * each call, so they follow rotation.
 */
package com.cyterix.baseui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyterix.baseui.R;

public class DisplayConfig {
	private static final int ICON_UPLOAD_SIZE = 300;
	private static DisplayConfig instance;
	private int actualDisplayWidth, actualDisplayHeight, densityDPI, optionIconUploadSizeDimen;
	private boolean isTablet;
	private float displayDensity;
	private Context mContext;
	private int navBarHeight;
	
	private DisplayConfig()
	{
		
	}
	
	public static DisplayConfig getInstance(Context context)
	{
		// Only the first call creates and initializes the instance. Every later call returns it
		// unchanged, whatever context it passes.
		if(instance == null)
		{
			instance = new DisplayConfig();
			instance.init(context);
		}
		return instance;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer	= new StringBuffer();
		buffer.append("Actual display width =");
		buffer.append(actualDisplayWidth);
		buffer.append(" height=");
		buffer.append(actualDisplayHeight);
		buffer.append(" display density=");
		buffer.append(displayDensity);
		buffer.append(" density dpi=");
		buffer.append(densityDPI);
		buffer.append(" istablet =");
		buffer.append(isTablet);
		return buffer.toString();
	}
	
	private void init(Context context)
	{
		// The application's context: an Activity would be kept past its end, with its old metrics.
		mContext = context.getApplicationContext();
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		int displayHeight	= displayMetrics.heightPixels;
		int displayWidth	= displayMetrics.widthPixels;
		displayDensity		= displayMetrics.density;
		densityDPI			= displayMetrics.densityDpi;
		initIsTabletDevice();
		// Normalizes to portrait so the actual size is the same in either orientation: for
		// example, 1920x1080 in landscape is stored as width 1080 and height 1920.
		if(displayWidth > displayHeight) {
			actualDisplayWidth = displayHeight;
			actualDisplayHeight = displayWidth;
		} else {
			actualDisplayWidth = displayWidth;
			actualDisplayHeight = displayHeight;
		}
		// getDimension returns pixels as a float, and the cast truncates it. The value is read
		// once from the app's own nav_bar_height resource, not measured from the screen.
		navBarHeight = (int)resources.getDimension(R.dimen.nav_bar_height);
		// Converts 300 dp to pixels once; at density 2.0 this is 600 px.
		optionIconUploadSizeDimen = (int)(ICON_UPLOAD_SIZE * displayDensity);
	}
	
	
	public int getNavBarHeight() {
		return navBarHeight;
	}
	
	public int getActualDisplayWidth()
	{
		return actualDisplayWidth;
	}
	
	public int getActualDisplayHeight()
	{
		return actualDisplayHeight;
	}
	
	public int getCurrentDisplayWidth()
	{
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}
	
	public int getCurrentDisplayHieght()
	{
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}
	
	public int getCurrentDisplayHieghtNoStatusBar()
	{
		// Subtracts the status bar from the live height; if the platform dimension is not found,
		// getStatusBarHeight gives 0 and the full height is returned.
		return getCurrentDisplayHieght() - getStatusBarHeight();
	}
	
	public float getDensityValue(float inputVale)
	{
		// Converts dp to pixels with the cached density; for example, 16 at density 3.0 gives
		// 48.0.
		return getDisplayDensity() * inputVale;
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name. A result of 0 means not
		// found, so the method returns 0 rather than throwing.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public int getCurrentHeightWithoutNav()
	{
		return getCurrentDisplayHieght() - getNavBarHeight();
	}
	
	public boolean isLandscape()
	{
		// Uses live metrics, so the answer changes after rotation, unlike the cached actual width
		// and height.
		return getCurrentDisplayWidth() > getCurrentDisplayHieght();
	}
	
	public boolean isLandscapeSupported() {

		// Both branches return true, so the result does not depend on the tablet flag.
		if(isTabletDevice())
			return true;
		
		return true;
	}
	
	public float getDisplayDensity()
	{
		return displayDensity;
	}
	
	public int getDensityDPI()
	{
		return densityDPI;
	}
	
	public int getOptionIconUploadSizeDimen() {
		return optionIconUploadSizeDimen;
	}
	
	public boolean isTabletDevice()
	{
		return isTablet;
	}
	
	private void initIsTabletDevice()
	{
		// A large screen layout counts as a tablet only at the listed density buckets. Any other
		// size class counts only when the stored width in dp is at least 600.
		boolean largeScreen = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		if (largeScreen)
		{
			if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
			{
				this.isTablet = true;
			}
		}
		else
		{
			float widthDp = getActualDisplayWidth() / metrics.density;
			if (widthDp >= 600)
			{
				this.isTablet = true;
			}
		}
		// Tablet mode is always turned off in the end.
		this.isTablet = false;
	}
}
