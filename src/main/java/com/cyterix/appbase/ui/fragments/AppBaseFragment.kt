package com.cyterix.appbase.ui.fragments

import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cyterix.appbase.utils.StringsHelper

/**
 * Base of the screens that ActivityEmiCalculator hosts. The host offers each back press to
 * onBackPress first; true consumes it.
 */
abstract class AppBaseFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    abstract fun onBackPress(): Boolean

    fun parseString(editText: EditText): Double {
        return StringsHelper.parseString(editText)
    }
}
