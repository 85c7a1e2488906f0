/*
 * Fixed integer limits, one for each ad placement, named after the screen or ad kind they belong
 * to.
 */
package com.cyterix.appbase

object ConstantsAd {
    const val LIMIT_EMI_NATIVE_HOME_MEDIUM_AD = 3
    const val LIMIT_EMI_NATIVE_HOME_MEDIUM_AD_EXTRA = 3
    const val LIMIT_EMI_SAVED_LOAN = 2
    const val LIMIT_EMI_RESULT_AD = 2
    const val LIMIT_EMI_RESULT_AD_EXTRA = 3
    const val LIMIT_FULL_SCREEN_TRANSITION = 6
    const val LIMIT_BANNER_HOME = 8
}
