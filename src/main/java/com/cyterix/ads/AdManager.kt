package com.cyterix.ads

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one counter per adID in its own preferences file, so counts survive restarts.
 */
object AdManager {
    private const val SHARED_PREF_NAME = "ads.counter"

    private fun getPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getAdCounter(context: Context, adID: String): Int {
        return getPref(context).getInt(adID, 0)
    }

    /**
     * Returns the new count. commit writes before returning, so a read right after sees it.
     */
    fun increaseAdFreeCount(context: Context, adID: String): Int {
        val count = getAdCounter(context, adID) + 1
        getPref(context).edit().putInt(adID, count).commit()
        return count
    }

    fun resetAdCounter(context: Context, adID: String) {
        getPref(context).edit().putInt(adID, 0).commit()
    }
}
