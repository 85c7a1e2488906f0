package com.cyterix.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.text.HtmlCompat
import java.util.Locale

object StringUtils {

    // The first number in a text, with optional thousands separators and decimals: "47,150.50".
    private val NUMBER_PATTERN = Regex("\\d[\\d,]*(\\.\\d+)?")

    private fun extractNumber(text: String): Double {
        val number = NUMBER_PATTERN.find(text)?.value ?: return 0.0
        return number.replace(",", "").toDouble()
    }

    /**
     * The whole part of the first number in a price text: "₹ 47,150" gives 47150. 0 when the
     * text has no digits.
     */
    fun extractNumberFromString(text: String): Int {
        return extractNumber(text).toInt()
    }

    /**
     * The first number in a price text: "₹ 101.25" gives 101.25. 0 when the text has no digits.
     */
    fun extractFloatFromString(text: String): Float {
        return extractNumber(text).toFloat()
    }

    /**
     * Rounds half up to the given number of decimals: (2.58, 1) gives "2.6", (30.0, 0) gives "30".
     */
    fun limitDecimals(value: Double, decimals: Int): String {
        return String.format(Locale.US, "%.${decimals}f", value)
    }

    fun fromHtml(html: String): CharSequence {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun copyToClipBoard(context: Context, text: String?, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /**
     * The text of the clipboard's first item, or null when the clipboard is empty.
     */
    fun getClipBoardString(context: Context): CharSequence? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(context) else null
    }
}
