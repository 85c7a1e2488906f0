package com.cyterix.appbase.ui.adapters

object CurrencyHelper {

    /**
     * Flag asset is named by the lower-cased currency name, e.g. "USD" gives flags/usd.png.
     */
    fun getImageURL(currencyName: String): String {
        return "file:///android_asset/currency_converter/flags/" + currencyName.toLowerCase() + ".png";
    }
}
