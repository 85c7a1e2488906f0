package com.cyterix.appbase.utils

import android.widget.EditText
import java.text.NumberFormat
import java.util.Currency

object StringsHelper {

    /**
     * The user's currency sign, set by CurrencySymbolModel; null until it is known.
     */
    @Volatile
    private var currencyCharCache: String? = null

    fun setCurrencyCharCache(currencyChar: String?) {
        currencyCharCache = currencyChar
    }

    fun getCurrencyCharCache(): String? {
        return currencyCharCache
    }

    /**
     * The amount with grouping and at most two decimals, after the cached currency sign if any,
     * e.g. "₹ 1,234.5".
     */
    fun getFormattedAmount(amount: Double): String {
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        val sign = currencyCharCache
        return if (sign.isNullOrEmpty()) nf.format(amount) else "$sign ${nf.format(amount)}"
    }

    /**
     * The value in the given ISO 4217 currency, e.g. "₹74.50" for INR.
     */
    fun getCurrencyDisplayValue(currencyCode: String, value: Double): String {
        val nf = NumberFormat.getCurrencyInstance()
        nf.maximumFractionDigits = 2
        nf.currency = Currency.getInstance(currencyCode)
        return nf.format(value)
    }

    /**
     * The number in the text; 0 when it is empty or not a number.
     */
    fun parseString(text: String): Double {
        return text.trim().toDoubleOrNull() ?: 0.0
    }

    fun parseString(editText: EditText): Double {
        return parseString(editText.text.toString())
    }
}
