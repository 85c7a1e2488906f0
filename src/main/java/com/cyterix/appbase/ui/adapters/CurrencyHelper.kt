/*
 * Maps a currency code to its bundled flag asset, e.g. USD to flags/usd.png.
 */
package com.cyterix.appbase.ui.adapters

import java.util.Locale

object CurrencyHelper {

    fun getImageURL(currencyName: String): String {
        return "file:///android_asset/currency_converter/flags/" + currencyName.lowercase(Locale.ROOT) + ".png";
    }
}
