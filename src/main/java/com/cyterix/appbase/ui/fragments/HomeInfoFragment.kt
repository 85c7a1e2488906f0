/*
 * Shows a home panel of four tappable summaries (gold rate, petrol price, diesel price and the
 * INR-per-dollar rate), filled from activity-scoped ViewModels. onActivityCreated calls init,
 * which wires the click handlers and then registerFuelPriceProvider. That method observes each
 * model's LiveData through viewLifecycleOwner and asks each model to load. Observers pick the
 * entry for "mumbai" and pass it to a display method, which picks a normal or "expired" string by
 * comparing the current time with the last-refresh time in SharedPrefUtil. A tap disables its view
 * and opens ActivityEmiCalculator with a screen type; onResume enables the views again.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyterix.appbase.R
import com.cyterix.appbase.db.CurrencyDataObject
import com.cyterix.appbase.db.FuelDieselDataObject
import com.cyterix.appbase.db.FuelPetrolDataObject
import com.cyterix.appbase.db.GoldRateDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.models.FuelViewModel
import com.cyterix.appbase.models.GoldRateModel
import com.cyterix.appbase.models.currency.CurrencyConverterModel
import com.cyterix.appbase.ui.Constants
import com.cyterix.appbase.ui.HomeMainModelView
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MTextView
import kotlinx.android.synthetic.main.frg_home_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeInfoFragment : Fragment(R.layout.frg_home_info) {
    private val TAG = HomeInfoFragment::class.java.simpleName
    private lateinit var goldRateModel: GoldRateModel
    private lateinit var fuelViewModel: FuelViewModel
    private lateinit var currencyConverterModel: CurrencyConverterModel
    private lateinit var homeMainModelView: HomeMainModelView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init runs here because the layout and viewLifecycleOwner already exist at this point,
        // and the observers registered in init need both.
        init()
    }

    private fun init() {

        // Disabling the view on tap blocks repeated taps from starting several activities;
        // onResume enables it again when the user returns.
        requireView().findViewById<MTextView>(R.id.tvGoldRate).setOnClickListener() {
            tvGoldRate.isEnabled = false
            startScreen(tvGoldRate, Constants.SCREEN_TYPE.GOLD_RATE, null)
        }

        requireView().findViewById<MTextView>(R.id.tvPetrolPrice).setOnClickListener() {
            tvPetrolPrice.isEnabled = false
            // The one-item list tells the target screen which fuel type to select; the gold and
            // currency taps send null instead.
            startScreen(
                tvPetrolPrice,
                Constants.SCREEN_TYPE.FUEL_RATE,
                arrayListOf(FuelRateFragment.SELECTED_FUEL_TYPE_PETROL)
            )
        }
        requireView().findViewById<MTextView>(R.id.tvDiselPrice).setOnClickListener() {
            tvDiselPrice.isEnabled = false
            startScreen(
                tvDiselPrice,
                Constants.SCREEN_TYPE.FUEL_RATE,
                arrayListOf(FuelRateFragment.SELECTED_FUEL_TYPE_DIESEL)
            )
        }
        requireView().findViewById<MTextView>(R.id.tvDollarPrice).setOnClickListener() {
            tvDollarPrice.isEnabled = false
            startScreen(tvDollarPrice, Constants.SCREEN_TYPE.CURRENCY_CONVERTER, null)
        }

        // Html.fromHtml renders the markup stored in the string resource, so the text can hold
        // styling or links.
        tvCoronaResource.setText(Html.fromHtml(getString(R.string.home_info_corona_res)))
        tvCoronaResource.setOnClickListener() {
            // This listener only runs after init has returned, so homeMainModelView is assigned by
            // then, even though the assignment comes after this line.
            homeMainModelView.setPageType(Constants.FRAGMENT_HOME_FINANCE)
        }
        // Scoping the ViewModel to the activity gives this fragment the same instance as other
        // fragments in that activity, so setPageType can switch the page they share.
        homeMainModelView = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(HomeMainModelView::class.java)
        registerFuelPriceProvider()
    }

    override fun onResume() {
        super.onResume()
        // The synthetic view references can be null when the layout is absent, so each one is
        // checked before it is enabled.
        if(tvGoldRate!=null) {
            tvGoldRate.isEnabled = true
        }
        if(tvPetrolPrice!=null) {
            tvPetrolPrice.isEnabled = true
        }
        if(tvDiselPrice!=null) {
            tvDiselPrice.isEnabled = true
        }
        if(tvDollarPrice!=null) {
            tvDollarPrice.isEnabled = true
        }
    }

    /**
     * All four taps open the same activity; KEY_SCREEN_TYPE selects the screen and
     * KEY_SCREEN_EXTRAS carries the optional arguments. Pairing v with the name "home_item" lets
     * the tapped view animate into the new screen.
     */
    private fun startScreen(v: View, screenType: String, arrExtras: ArrayList<String>?) {
        val intent = Intent(context, ActivityEmiCalculator::class.java)
        intent.putExtra(Constants.KEY_SCREEN_TYPE, screenType)
        intent.putStringArrayListExtra(
            Constants.KEY_SCREEN_EXTRAS,
            arrExtras
        )

        val options: ActivityOptionsCompat? = activity?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                it,
                Pair.create(v, "home_item")
            )
        }
        startActivity(intent, options!!.toBundle())
    }

    /**
     * Registers observers for fuel, gold and currency data and requests their values
     */
    private fun registerFuelPriceProvider() {
        fuelViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(FuelViewModel::class.java)

        // Every petrol entry whose city equals "mumbai" (ignoring case) is displayed. If two
        // entries match, the last one ends up shown, and if none match, the text stays unchanged.
        fuelViewModel.petrolListLiveData
            .observe(viewLifecycleOwner, object : Observer<ArrayList<FuelPetrolDataObject>> {
                override fun onChanged(petrolList: ArrayList<FuelPetrolDataObject>?) {
                    if (petrolList != null && petrolList.isNotEmpty()) {
                        for (dataObject in petrolList) {
                            if (dataObject.city.equals("mumbai", true)) {
                                displayPetrol(dataObject)
                            }
                        }
                    }
                }
            })
        // Diesel follows the same matching as petrol: there is no fallback entry, unlike the gold
        // observer below.
        fuelViewModel.dieselListLiveData
            .observe(viewLifecycleOwner, object : Observer<ArrayList<FuelDieselDataObject>> {
                override fun onChanged(dieselList: ArrayList<FuelDieselDataObject>?) {
                    if (dieselList != null && dieselList.isNotEmpty()) {
                        for (dataObject in dieselList) {
                            if (dataObject.city.equals("mumbai", true)) {
                                displayDiesel(dataObject)
                            }
                        }
                    }
                }
            })
        // The load is requested only after both observers are attached, so the values it posts
        // reach them.
        fuelViewModel.postValuesFromDB()

        goldRateModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(GoldRateModel::class.java)

        currencyConverterModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(CurrencyConverterModel::class.java)

        /**
         * Registers for updates in currencyConverterData
         */
        currencyConverterModel.currencyConverterData
            .observe(viewLifecycleOwner, object : Observer<ArrayList<CurrencyDataObject>> {
                override fun onChanged(currencyList: ArrayList<CurrencyDataObject>?) {
                    //When currencyConverterData is updated,display will be updated here
                    displayCurrencyValue(currencyList!!)
                }
            })
        //Request currency values
        currencyConverterModel.getCurrencies()
        /**
         * Registers for updates in gold city
         */
        goldRateModel.cityLiveData
            .observe(viewLifecycleOwner, object : Observer<ArrayList<GoldRateDataObject>> {
                override fun onChanged(goldList: ArrayList<GoldRateDataObject>?) {
                    //When cityLiveData is updated,display updated gold rate
                    if (goldList != null && goldList.isNotEmpty()) {
                        // The first case-insensitive "mumbai" match is shown and the return stops
                        // the search. For example, [Delhi, Mumbai] shows Mumbai, while [Delhi,
                        // Pune] shows no match and falls back to Delhi, the first entry.
                        for (city in goldList) {
                            if (city.city.equals("mumbai", true)) {
                                displayGoldRate(city)
                                return
                            }
                        }
                        //Fallback
                        displayGoldRate(goldList.get(0))
                    }
                }
            })
        goldRateModel.getGoldValues(10.0, 1.0f)
    }

    /**
     * Displays currency information
     */
    private fun displayCurrencyValue(currencyList: ArrayList<CurrencyDataObject>) {
        // Only the entry named "inr" (ignoring case) is shown. The loop does not stop after a
        // match, so a later duplicate INR entry would overwrite the text.
        for (item in currencyList) {
            if (item.currencyName.equals("inr", true)) {
                val stringBase: String =
                    context!!.resources.getString(R.string.home_info_currency)
                val displayValue: String = StringsHelper.getCurrencyDisplayValue(
                    item.currencyName!!,
                    item.valueAgainstDollar!!
                )
                tvDollarPrice.setText(Html.fromHtml(String.format(stringBase, displayValue)))
            }
        }
    }

    /**
     * Displays gold rates
     */
    private fun displayGoldRate(goldRateDataObject: GoldRateDataObject) {
        // Starting the coroutine on viewLifecycleOwner's scope cancels it if the view is destroyed
        // before it runs, so it won't touch tvGoldRate after that.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            var stringRsID: Int = R.string.home_info_gold
            val timestamp: Long = System.currentTimeMillis()
            // Age equals now minus the stored refresh time. For example, with now at 1,000,000 ms
            // and a last refresh at 400,000 ms, the age is 600,000 ms, and the expired string is
            // used only if that age exceeds DISPLAY_ADJUSTMENT_WINDOW.
            if (timestamp - SharedPrefUtil.getGoldBaseInfoLastRefreshed(context!!) > HomeInfoLoaderFragment.DISPLAY_ADJUSTMENT_WINDOW) {
                stringRsID = R.string.home_info_gold_expired
            }
            val stringBase: String = context!!.resources.getString(stringRsID)

            // The arguments go in as city, then the 22-carat value, so both the normal and the
            // expired gold strings must take their placeholders in that order.
            tvGoldRate.setText(
                Html.fromHtml(
                    String.format(
                        stringBase,
                        goldRateDataObject.city,
                        goldRateDataObject.displayValue22CT
                    )
                )
            )
        }
    }

    /**
     * Displays petrol rates
     */
    private fun displayPetrol(fuelPetrolDataObject: FuelPetrolDataObject) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            var stringRsID: Int = R.string.home_info_petrol
            val timestamp: Long = System.currentTimeMillis()
            // Petrol freshness uses its own refresh time, so petrol can show as expired while gold
            // or diesel still look current.
            if (timestamp - SharedPrefUtil.getFuelPetrolLastRefreshed(context!!) > HomeInfoLoaderFragment.DISPLAY_ADJUSTMENT_WINDOW) {
                stringRsID = R.string.home_info_petrol_expired
            }
            val stringBase: String = context!!.resources.getString(stringRsID)
            // Unlike gold, the price comes before the city here, and the petrol strings must match
            // that order.
            tvPetrolPrice.setText(
                Html.fromHtml(
                    String.format(
                        stringBase,
                        fuelPetrolDataObject.today,
                        fuelPetrolDataObject.city
                    )
                )
            )
        }
    }

    /**
     * Displays diesel rates
     */
    private fun displayDiesel(fuelDieselDataObject: FuelDieselDataObject) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            var stringRsID: Int = R.string.home_info_diesel
            val timestamp: Long = System.currentTimeMillis()
            // Diesel freshness uses the diesel refresh time, checked against the same window as
            // gold and petrol.
            if (timestamp - SharedPrefUtil.getFuelDieselLastRefreshed(context!!) > HomeInfoLoaderFragment.DISPLAY_ADJUSTMENT_WINDOW) {
                stringRsID = R.string.home_info_diesel_expired
            }
            val stringBase: String = context!!.resources.getString(stringRsID)
            // The argument order matches petrol (today's price, then city), so the diesel strings
            // share that placeholder layout.
            tvDiselPrice.setText(
                Html.fromHtml(
                    String.format(
                        stringBase,
                        fuelDieselDataObject.today,
                        fuelDieselDataObject.city
                    )
                )
            )
        }
    }
}
