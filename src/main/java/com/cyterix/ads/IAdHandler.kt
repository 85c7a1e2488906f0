package com.cyterix.ads

import android.app.Activity

/**
 * An ad that is shown once its per-adID counter passes the ad-free limit.
 */
interface IAdHandler {
    fun increaseCount(showIfReady: Boolean)
    fun resetCount()
    fun setAdFreeLimit(limit: Int)
    fun show(activity: Activity, forceShow: Boolean)
}
