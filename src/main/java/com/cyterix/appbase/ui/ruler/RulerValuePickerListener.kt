package com.cyterix.appbase.ui.ruler

interface RulerValuePickerListener {
    /**
     * absoluteCount is the step index under the indicator, selectedValue its value; isStopped is
     * false while the ruler is being dragged.
     */
    fun onValueChange(absoluteCount: Int, selectedValue: Float, isStopped: Boolean)
}
