/*
 * A tile that shows a label and an icon in children it does not inflate itself, so those views
 * must already be inside it.
 */
package com.cyterix.appbase.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyterix.appbase.R

/**
 * Home tile: an icon above its label. The children come from item_view_home_main.
 */
class HomeActionItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Both children are looked up on every call, and the call fails if either is missing.
     */
    fun display(label: String, icon: Drawable) {
        findViewById<TextView>(R.id.tvHomeActionLabel).text = label
        findViewById<ImageView>(R.id.ivHomeActionIcon).setImageDrawable(icon)
    }

    /**
     * This returns the label's view itself rather than its text.
     */
    fun getLabelView(): View {
        return findViewById(R.id.tvHomeActionLabel)
    }
}
