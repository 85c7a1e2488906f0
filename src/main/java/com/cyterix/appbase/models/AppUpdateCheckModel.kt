/*
 * Decides whether a newer app build exists by comparing a version number read from remote config
 * against the installed package's version code. When the remote number is higher, it posts that
 * number to updateCheckLiveData. Calls are throttled by a timestamp kept in SharedPrefUtil, and
 * forceFetch skips that throttle.
 */
package com.cyterix.appbase.models

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.cyterix.appbase.R
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.common.logging.Logger
import com.cyterix.common.remoteconfig.RemoteConfigFetcher

class AppUpdateCheckModel(application: Application) : AndroidViewModel(application) {

    /**
     * Twelve hours is 43,200,000 ms, which fits in an Int.
     */
    private val REFRESH_INTERVAL = (60 * 60 * 1000 * 12) // twelve hours in millis

    val updateCheckLiveData: MutableLiveData<Long> = MutableLiveData()

    fun checkForUpdate(forceFetch : Boolean = false) {
        if (!forceFetch) {
            val currTime = System.currentTimeMillis()
            // The timestamp is only written when an update is posted, so a check that finds
            // nothing runs again on the next call.
            if ((currTime - SharedPrefUtil.getAppVersionCheckLastRefreshTime(getApplication())) < REFRESH_INTERVAL) {
                Logger.d("TAGR", "Not doing check")
                return
            }
        }

        val remoteConfig = RemoteConfigFetcher.getInstance(RemoteConfigFetcher.RemoteConfigInitData(getApplication(), R.xml.remote_config_defaults))
        val appVersion = remoteConfig.getLong(getApplication<Application>().getString(R.string.remote_config_app_version_key))
        val currVersion = getVersionCode(getApplication())
        Logger.d("TAGR", "Config params default latestVersion=$appVersion, curr $currVersion")
        // A zero on either side, such as when the package lookup fails, suppresses posting;
        // otherwise a remote 42 against an installed 40 posts 42.
        if (currVersion != 0L && appVersion != 0L && appVersion > currVersion) {
            Logger.d("TAGR", "update available")
            updateCheckLiveData.postValue(appVersion)
            SharedPrefUtil.setAppVersionCheckLastRefreshTime(getApplication())
        }
    }

    /**
     * Uses the long version code from API 28 (P) on and the int one below it, returning 0 if the
     * package lookup fails.
     */
    private fun getVersionCode(context: Context): Long {
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            return 0
        }
    }
}
