/*
 * Turns a JSON payload into a posted notification. showNotification reads the title, msg, img,
 * is_large and action fields, creates the channel, and resolves what a tap opens. It then loads
 * any image through getBitmap and picks a picture, big-text or plain style. The channel and icon
 * properties must be set before showNotification runs. Picasso's get() blocks, so showNotification
 * must run off the main thread.
 */
package com.cyterix.appbase.ui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.cyterix.appbase.R
import com.cyterix.appbase.ui.activities.ActivityMain
import com.cyterix.baseui.notification.NotificationUtils
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.IOException

import org.json.JSONObject

/**
 * Notification Handler
 * Parse JSON payload ans send notification, do configuration for notification.
 *
 * notificationChannelID : notification channnel id for Notification manager
 * notificationChannelName : channel name  for Notification manager
 * notificationSmallIcon: notification small icon
 */
class NotificationHandler(private val context: Context, private val payLoadJson: JSONObject) {

    private val TAG = NotificationHandler::class.java.simpleName
    /**
     * The same channel ID is passed both to channel creation and to the builder, so changing it
     * after construction still keeps the two in step.
     */
    var notificationChannelID = "notification_channel"
    var notificationChannelName = "App Notification"
    var notificationSmallIcon = R.drawable.ic_notification_icon


    companion object {
        // Known Keys
        val KEY_PAYLOAD = "payload"
        val KEY_NOTIFICATION_TITLE = "title"
        val KEY_NOTIFICATION_MSG = "msg"
        val KEY_NOTIFICATION_IMG = "img"
        val KEY_NOTIFICATION_IS_LARGE = "is_large"
        val KEY_ACTION_TARGET = "action"
        val ACTION_PREFIX_ACTIVITY = "activity:"
    }

    /**
     *  Show notification
     *  Support  : 1) Short Notfiication 2) Large Notfication 3) Image Notificaiton
     */
    @Throws(IOException::class)
    fun showNotification() {

        val notificationTitle = payLoadJson.optString(KEY_NOTIFICATION_TITLE)
        val msg = payLoadJson.optString(KEY_NOTIFICATION_MSG)
        val imgUrl = payLoadJson.optString(KEY_NOTIFICATION_IMG)

        // optString gives an empty string for a missing key, so a payload with none of these three
        // keys posts nothing.
        if (notificationTitle.isEmpty() && msg.isEmpty() && imgUrl.isEmpty()) {
            Logger.e(TAG, "all null")
            return
        }

        NotificationUtils.createNotificationChannel(
            context,
            notificationChannelID,
            notificationChannelName
        )

        // A missing is_large counts as true, so text expands by default unless a picture style is
        // applied.
        val isLargeNotification = payLoadJson.optBoolean(KEY_NOTIFICATION_IS_LARGE, true)
        val actionTarget = payLoadJson.optString(KEY_ACTION_TARGET)

        var intent: Intent? = null
        //  Action could be other than an Activity
        // resolve target class
        if (actionTarget.startsWith(ACTION_PREFIX_ACTIVITY, true)) {
            val startClass = getActivityFromName(actionTarget)
            val targetClass = startClass ?: ActivityMain::class.java
            intent = Intent(context, targetClass)
        } else if (actionTarget.isNotEmpty()) {
            try {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(actionTarget))
            } catch (e: Exception) {
            }
        }
        if (intent == null) {
            intent = Intent(context, ActivityMain::class.java)
        }
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK replaces
        // whatever task is already there.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, notificationChannelID)
                .setSmallIcon(notificationSmallIcon)
                .setContentTitle(notificationTitle)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        // The picture style is used only when a bitmap actually loads. Passing a null bigLargeIcon
        // hides the large icon while the notification is expanded.
        val isLargeIconAdded = if (imgUrl.isNotEmpty()) {
            val bmp = getBitmap(imgUrl)
            if (bmp != null) {
                builder.setLargeIcon(bmp)
                    .setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bmp)
                            .bigLargeIcon(null as Bitmap?)
                    )
                true
            } else {
                false
            }
        } else
            false

        // BigTextStyle is used only when no picture was added, because each setStyle call replaces
        // the one before it.
        if (!isLargeIconAdded && isLargeNotification) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(msg))
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ID is a random number from 0 to 99; when an ID repeats, the new notification
        // replaces the one already shown with that ID.
        notificationManager.notify((Math.random() * 100).toInt(), builder.build())
    }

    /**
     * Strips the prefix by its length, so "ACTIVITY:" in any case is removed correctly. Returns
     * null when the class cannot be loaded.
     */
    private fun getActivityFromName(activityClass: String): Class<*>? {
        if (activityClass.isEmpty()) return null
        val startClassName = activityClass.substring(ACTION_PREFIX_ACTIVITY.length)
        return try {
            Class.forName(startClassName)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Tries the cache first and the network second. An IOException from the final network load is
     * not caught here and passes out through showNotification.
     */
    @Throws(IOException::class)
    private fun getBitmap(strURL: String): Bitmap? {
        Logger.d(TAG, "Image load $strURL")
        if (strURL.isEmpty()) {
            return null
        }

        // start feaching image for safe
        if (strURL.startsWith("http", true)) {
            // fetch() is asynchronous; it only starts filling the cache and does not wait for the
            // download to finish.
            Picasso.get().load(strURL).fetch()
        }

        try {
            val bitmap = Picasso.get().load(strURL)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .get()
            Logger.d(TAG, "Is Cached $bitmap")

            if (bitmap != null) {
                return bitmap
            }
        } catch (e: IOException) {
            Logger.e(TAG, e.message)
            // On a cache miss with no network, this returns null; otherwise it goes on to the
            // blocking network load below.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return null
            }
        }

        // Fetch remote image
        return Picasso.get()
            .load(strURL)
            .get()
    }
}
