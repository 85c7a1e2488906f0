package com.cyterix.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the screens of other apps: the Play Store, mail, share and the browser.
 */
public class Navigator {
	private static final String MARKET_URL = "https://play.google.com/store/apps/details?id=";

	/**
	 * Opens the package's page in the Play Store app, or in the browser when no store app is
	 * installed.
	 */
	public static void launchMarket(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
		}
	}

	/**
	 * The web address of this app's Play Store page.
	 */
	public static String getMarketUrl(Context context) {
		return MARKET_URL + context.getPackageName();
	}

	/**
	 * Lets the user pick a mail app, with the mail to toEmail already filled in.
	 * @param title title of the app chooser
	 */
	public static void launchMailIntent(Activity activity, String title, String subject, String body, String toEmail) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static void shareText(Activity activity, String chooserTitle, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	public static void launchBrowserIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Outside an activity the browser can only be started in a task of its own.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
