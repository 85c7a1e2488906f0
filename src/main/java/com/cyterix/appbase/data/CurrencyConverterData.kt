/*
 * Holds one currency's display fields and its value against a base currency.
 */
package com.cyterix.appbase.data

data class CurrencyConverterData(
    var icon: String = "",
    var displayCurrentyType: String = "",
    var currencyValue: Float,
    var base: String,
    var currencySymbol: String = ""
)
