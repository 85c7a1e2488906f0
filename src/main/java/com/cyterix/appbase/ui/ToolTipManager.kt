/*
 * Shows an xtooltip tooltip on an anchor view, at most maxCount times per id. Each id's show count
 * is kept in shared preferences under the key built by getKey.
 */
package com.cyterix.appbase.ui

import android.view.View

import com.cyterix.appbase.R
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.common.logging.Logger

import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Show tool-tip with the xtooltip library, at most maxCount times per id
 *
 */
object ToolTipManager {
    fun showToolTip(id: String, anchorView: View, text: String, maxCount: Int = 2, gravity: Tooltip.Gravity? = Tooltip.Gravity.TOP, duration: Long = 1200) {
        val context = anchorView.context
        // A key that was never stored reads as 0, so with the default maxCount of 2 the tooltip
        // appears on the first two calls only.
        val count = SharedPrefUtil.getIntValue(context, getKey(id), 0)

        Logger.d("Tooltip", "count $count")

        if (count < maxCount) {
            // The counter goes up before the tooltip is built, so a call counts even if create()
            // returns null.
            SharedPrefUtil.setIntegerValue(context, getKey(id), (count + 1))

            val builderToolTip: Tooltip.Builder = Tooltip.Builder(context)
                .anchor(anchorView, 0, 0, false)
                .text(text)
                .styleId(R.style.ToolTipAltStyle)
                .typeface(null)
            val toolTip = builderToolTip
                .arrow(true)
                .floatingAnimation(Tooltip.Animation.DEFAULT)
                .closePolicy(ClosePolicy.Builder().outside(true).build())
                .showDuration(duration)
                .overlay(false)
                .create()
            // A null gravity falls back to TOP.
            toolTip?.show(anchorView, gravity ?: Tooltip.Gravity.TOP, true)

        }
    }

    private fun getKey(id: String): String {
        return "tooltip_${id}"
    }

}
