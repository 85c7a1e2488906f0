/*
 * Shows a Google Mobile Ads interstitial once a per-adID counter, kept by AdManager, passes a
 * limit. increaseCount bumps the counter, may start a load, and asks for a show when the count is
 * above the limit; show() makes the same check or skips it. The loaded ad, the loading flag, the
 * showing flag and a pending-show flag are shared between these calls and the SDK callbacks. If a
 * show is asked for before the ad arrives, onAdLoaded shows it as soon as it loads.
 */
package com.cyterix.ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.cyterix.common.logging.Logger

class FullScreenAdHandler(
    private val activity: Activity,
    private val adID: String,
    private val gaAdUnitID: String
) : IAdHandler {
    private val TAG = FullScreenAdHandler::class.java.simpleName
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Set when a show is requested; onAdLoaded reads it to show an ad that arrives later.
     */
    private var shouldShowAdIfAvailale = false
    /**
     * Until setAdFreeLimit is called this is 0, so any count above 0 qualifies for an ad.
     */
    private var adFreeLimit = 0
    private var loadingAd = false
    private var adShowing = false
    /**
     * When true, the AdManager counter is cleared right after an ad is shown, so the ad-free
     * allowance starts over.
     */
    var resetCounterAfterShowing = true

    /**
     * The counter is bumped before loadAd runs, so the new count decides whether loading starts;
     * with limit 3, a returned count of 4 requests the ad.
     */
    override fun increaseCount(showIfReady: Boolean) {
        val counts = AdManager.increaseAdFreeCount(activity.applicationContext, adID)
        loadAd()
        if (showIfReady) {
            if (counts > adFreeLimit) {
                shouldShowAdIfAvailale = true
                showAd()
            }
        }
    }

    override fun resetCount() {
        AdManager.resetAdCounter(activity.applicationContext, adID)
    }

    override fun setAdFreeLimit(limit: Int) {
        adFreeLimit = limit
    }

    /**
     * If no ad is loaded yet this does nothing, and the pending-show flag stays set for
     * onAdLoaded.
     */
    private fun showAd() {
        if (adShowing) {
            return
        }
        mInterstitialAd?.let { interstitialAd ->
            // A shown ad is used up: once it is closed, the next one may load and show.
            interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    mInterstitialAd = null
                    adShowing = false
                    loadingAd = false
                }
            })
            interstitialAd.show(activity)
            adShowing = true
            if (resetCounterAfterShowing) {
                resetCount()
            }
        }
    }

    /**
     * forceShow skips the counter check, but an ad still appears only if one is already loaded.
     */
    override fun show(activity: Activity, forceShow: Boolean) {
        if (forceShow) {
            shouldShowAdIfAvailale = true
            showAd()
        } else {
            val counts = AdManager.getAdCounter(activity.applicationContext, adID)
            if (counts > adFreeLimit) {
                shouldShowAdIfAvailale = true
                showAd()
            }
        }
    }

    private fun loadAd() {
        if (loadingAd) {
            return
        }
        // With limit 6, integer division makes loading start at count 3; with limit 5, at count 2.
        val counts = AdManager.getAdCounter(activity.applicationContext, adID)
        Logger.d(TAG, "Counts = ${counts},fr ${adFreeLimit}")
        val adRequest = AdRequest.Builder().build()
        // Only start loading once at least half of the ad-free allowance is used up
        if (counts < adFreeLimit / 2) {
            Logger.d(TAG, "Not loading curr = ${counts},fr ${adFreeLimit}")
            return
        }

        val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Logger.d(TAG, "Ad was loaded.")
                // loadingAd stays true here, so no new load starts until this ad is dismissed.
                mInterstitialAd = interstitialAd
                if (shouldShowAdIfAvailale) {
                    showAd()
                }
            }

            // Clearing loadingAd lets the next increaseCount call try the load again.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Logger.d(TAG, loadAdError.message)
                mInterstitialAd = null
                loadingAd = false
            }
        }
        Logger.d(TAG, "Loading ad")
        // Set before the request so repeated increaseCount calls do not start parallel loads, nor
        // replace a loaded ad; cleared when the load fails or the shown ad is closed.
        loadingAd = true
        InterstitialAd.load(
            activity.applicationContext,
            gaAdUnitID,
            adRequest,
            interstitialAdLoadCallback
        )
    }
}
