/*
 * Shows six tool entries in a three-column grid and opens the chosen tool. startScreen launches
 * ActivityEmiCalculator with the entry's screen type as an extra, using a shared-element
 * transition from the tapped item. After the launch it counts the transition toward a full-screen
 * ad. That ad handler is created on the first startScreen call and reused by later calls on the
 * same fragment instance.
 */
package com.cyterix.appbase.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.ads.FullScreenAdHandler
import com.cyterix.appbase.ConstantsAd
import com.cyterix.appbase.R
import com.cyterix.appbase.ui.Constants
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.ui.adapters.HomeMainItemsAdapter
import com.cyterix.appbase.ui.adapters.HomeMainItemsAdapter.HomeMainItemData
import com.cyterix.appbase.ui.views.HomeActionItem

class HomeMainFragment : Fragment() {
    /**
     * The order of this list is the order of the grid. Each entry pairs a label, an icon and the
     * screen type sent to the activity.
     */
    private var mainItemsList = arrayListOf(
        HomeMainItemData(
            R.string.home_label_emi_calculator,
            R.drawable.ic_main_emi,
            Constants.SCREEN_TYPE.EMI_CALCULATOR
        ),
        HomeMainItemData(
            R.string.home_label_loan_compare,
            R.drawable.ic_main_loan_compare,
            Constants.SCREEN_TYPE.LOAN_COMPARE
        ),
        HomeMainItemData(
            R.string.home_label_gst_calculator,
            R.drawable.ic_main_gst,
            Constants.SCREEN_TYPE.GST_CALCULATOR
        ),
        HomeMainItemData(R.string.home_label_gold_rate, R.drawable.ic_main_gold, Constants.SCREEN_TYPE.GOLD_RATE),
        HomeMainItemData(
            R.string.home_label_currency_converter,
            R.drawable.ic_main_currency,
            Constants.SCREEN_TYPE.CURRENCY_CONVERTER
        ),
        HomeMainItemData(
            R.string.home_label_sip_calculator,
            R.drawable.ic_main_sip,
            Constants.SCREEN_TYPE.SIP_CALCULATOR
        )
    )
    /**
     * Built when the fragment is constructed, with the item list and this fragment.
     */
    private var homeMainItemsAdapter = HomeMainItemsAdapter(mainItemsList, this)
    private var fullScreenAd: FullScreenAdHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fr_home_main, container, false)

    }

    fun startScreen(view: View, screenType: String) {
        // Every entry opens this same activity. The KEY_SCREEN_TYPE extra picks what it shows.
        val intent = Intent(context, ActivityEmiCalculator::class.java)

        intent.putExtra(Constants.KEY_SCREEN_TYPE, screenType)
        var transitionActivityOptions: ActivityOptionsCompat? = null

        getActivity()?.let {
            // The names "home_item" and "calc_title" must match the transition names of the shared
            // elements in the target activity for the animation to pair the views.
            transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                it,
                Pair.create(view, "home_item"),
                Pair.create((view as HomeActionItem).getLabelView(), "calc_title")
            )
        }

        // transitionActivityOptions is set only when an activity is attached. Without one, the !!
        // throws.
        startActivity(intent, transitionActivityOptions!!.toBundle())

        getActivity()?.apply {
            // The handler is created once, and its ad-free limit is set only at creation.
            if (null == fullScreenAd) {
                fullScreenAd = FullScreenAdHandler(this, "full_screen_ad", getString(R.string.ad_unit_id_full_main)).also {
                    it.setAdFreeLimit(ConstantsAd.LIMIT_FULL_SCREEN_TRANSITION)
                }
            }
            // Called after every launch, so each tile tap adds to the handler's count.
            fullScreenAd!!.increaseCount(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Three columns with six items give two full rows.
        requireView().findViewById<RecyclerView>(R.id.recyclerMainItems).layoutManager = GridLayoutManager(context!!, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerMainItems).adapter = homeMainItemsAdapter
    }

}
