package com.cyterix.baseui.notification;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

	/**
	 * Creates the notification channel, or updates its name when it exists. Before Android 8
	 * there are no channels and nothing happens.
	 */
	public static void createNotificationChannel(Context context, String channelId, String channelName) {
		NotificationChannelCompat channel = new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
				.setName(channelName)
				.build();
		NotificationManagerCompat.from(context).createNotificationChannel(channel);
	}
}
