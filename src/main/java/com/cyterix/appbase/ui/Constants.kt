/*
 * Groups string constants into three sets: the FRAGMENT_HOME names, two KEY_ names, and the screen
 * type values nested in SCREEN_TYPE; as const val, each is inlined wherever it is used.
 */
package com.cyterix.appbase.ui

object Constants {
    const val FRAGMENT_HOME_MAIN = "home"
    const val FRAGMENT_HOME_FINANCE = "finance"
    const val FRAGMENT_HOME_VAULT = "vault"

    const val KEY_SCREEN_EXTRAS = "extra.screen.extras"
    const val KEY_SCREEN_TYPE = "extra.screen.type"
    object SCREEN_TYPE {
        const val GST_CALCULATOR = "gst_calculator"
        const val EMI_CALCULATOR = "emi_calculator"
        const val SIP_CALCULATOR = "sip_calculator"
        const val GOLD_RATE = "gold_rate"
        const val FUEL_RATE = "fuel_rate"
        const val CURRENCY_CONVERTER = "currency_converter"
        const val LOAN_COMPARE = "loan_compare"
    }
}
