package com.cyterix.appbase.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * Measures every row, so the list takes its full height inside a scrolling page instead of
 * scrolling on its own.
 */
class MExpandedListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandableListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
