package com.cyterix.ads

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Loads a banner into adView once the per-adID counter stored through AdManager exceeds
 * adFreeLimit. The banner keeps showing for resetAfterLimit more counts, then the counter starts
 * over, so the ad-free period comes back.
 */
class BannerAdHandler(
    private val context: Context,
    private val adID: String,
    private val adView: AdView
) {
    private var adFreeLimit = 0
    private var resetAfterLimit = 0

    fun setAdFreeLimit(limit: Int) {
        adFreeLimit = limit
    }

    fun setResetAfterLimit(limit: Int) {
        resetAfterLimit = limit
    }

    fun increaseCount(showIfReady: Boolean) {
        val counts = AdManager.increaseAdFreeCount(context.applicationContext, adID)
        if (counts <= adFreeLimit) {
            return
        }
        if (showIfReady) {
            adView.loadAd(AdRequest.Builder().build())
        }
        // With a limit of 2 and 3 after it, the banner shows on counts 3, 4 and 5, and count 6
        // is ad-free again.
        if (counts >= adFreeLimit + resetAfterLimit) {
            AdManager.resetAdCounter(context.applicationContext, adID)
        }
    }
}
