/*
 * Builds a string map of device and app facts (package name, SDK level, app version, manufacturer,
 * default time zone id and a UTC timestamp) that UserInfoClient writes to the user record. It also
 * fetches the FCM push token asynchronously. On success, it hands the token back to a new
 * UserInfoClient, so data flows both ways between these two classes.
 */
package com.cyterix.appbase.repositories

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.cyterix.common.logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ContextCollector {
    private val TAG = ContextCollector::class.java.simpleName
    /**
     * Each call builds a fresh map with six keys, and the time entry reflects the moment of the
     * call, so two calls never share a timestamp value.
     */
    fun getAttributes(context: Context) : HashMap<String, String> {
        val map = HashMap<String, String>()
        map["pkg"] = context.getPackageName()
        map["os"] = Build.VERSION.SDK_INT.toString()
        map["app_version"] = getAppVersion(context)
        map["manufacturer"] = Build.MANUFACTURER
        map["time_zone"] = getTimeZone()
        map["time"] = getTime()
        return map
    }

    private fun getTimeZone() : String {
        return TimeZone.getDefault().id
    }

    private fun getAppVersion(context: Context) : String{
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // "na" is returned only when the package manager cannot find this app's own package name.
        return "na"
    }

    // Current time in UTC, formatted as ISO-8601 with a trailing "Z"
    fun getTime() : String {
        // The pattern has no zone field, so the "Z" is appended by hand after forcing UTC.
        // Building the formatter per call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        val tf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        tf.timeZone = TimeZone.getTimeZone("UTC")
        return tf.format(Date(System.currentTimeMillis())) + "Z"
    }

    fun sendPushToken(context: Context) {
        // The token request is asynchronous, and this listener runs on the main thread once the
        // task completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String?> {
            override fun onComplete(task: Task<String?>) {
                // On failure the exception is only logged and nothing is retried.
                if (!task.isSuccessful) {
                    Logger.e(TAG, "Fetching FCM registration token failed ${task.exception}")
                    return
                }
                Logger.d(TAG, "Push token received")
                val userInfoClient = UserInfoClient(context)
                // A new UserInfoClient is built for each token, and it drops the token if no user
                // ID has been stored yet.
                userInfoClient.updatePushToken(task.result!!)
            }
        })
    }

}
