// Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
// for layout/frg_home_info.xml (the plugin no longer runs with this build's Kotlin compiler): one property
// per id that the fragment reads, looked up in the fragment's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.frg_home_info

import android.widget.TextView
import com.cyterix.baseui.customviews.MTextView
import androidx.fragment.app.Fragment
import com.cyterix.appbase.R

val Fragment.tvGoldRate: MTextView
    get() = requireView().findViewById(R.id.tvGoldRate)

val Fragment.tvPetrolPrice: MTextView
    get() = requireView().findViewById(R.id.tvPetrolPrice)

val Fragment.tvDiselPrice: MTextView
    get() = requireView().findViewById(R.id.tvDiselPrice)

val Fragment.tvDollarPrice: MTextView
    get() = requireView().findViewById(R.id.tvDollarPrice)

val Fragment.tvCoronaResource: TextView
    get() = requireView().findViewById(R.id.tvCoronaResource)
