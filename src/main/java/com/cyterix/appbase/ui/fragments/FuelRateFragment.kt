/*
 * Shows fuel prices for the cities the user has saved, worked out for an amount typed into a
 * field, and lets the user switch between petrol and diesel. init gets a FuelViewModel shared at
 * activity level and observes four LiveData streams. It asks for all city details, then posts a
 * database request built from selectedFuelType and the typed amount. City lists come back through
 * displayCityList and price results through displayResultList. Both build their adapters lazily on
 * the first emission. Two overlays, the fuel-type picker and the city filter, are shown and hidden
 * by visibility, and onBackPress closes them before the host handles back.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyterix.appbase.R
import com.cyterix.appbase.db.FuelPetrolDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.models.FuelViewModel
import com.cyterix.appbase.ui.adapters.FuelAdapterObject
import com.cyterix.appbase.ui.adapters.FuelCityDialogAdapter
import com.cyterix.appbase.ui.adapters.FuelResultAdapter
import com.cyterix.appbase.ui.adapters.SimpleDialogAdapter
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils

import kotlinx.android.synthetic.main.fr_fuel_price.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * Fragment to display Fuel price
 */
class FuelRateFragment(
    val fuelTypeToShow: String = SELECTED_FUEL_TYPE_PETROL
) : AppBaseFragment(R.layout.fr_fuel_price) {

    private val TAG = FuelRateFragment::class.java.simpleName
    private val REFRESH_INTERVAL = 7200000 // refresh after every 2 hours
    private var fuelResultAdapter: FuelResultAdapter? = null
    private var cityListAdapter: FuelCityDialogAdapter? = null

    /**
     * These tags are compared against selectedFuelType and stored as the tags of the picker items,
     * so a picked item's tag becomes the selected type directly.
     */
    companion object {
        val SELECTED_FUEL_TYPE_DIESEL = "diesel"
        val SELECTED_FUEL_TYPE_PETROL = "petrol"
    }

    /**
     * Holds the first city list that displayCityList receives; later lists never replace it.
     */
    private var arrAllFuelValues: ArrayList<FuelPetrolDataObject>? = null
    private lateinit var fuelViewModel: FuelViewModel
    private var cityIndexToLoad = 0
    private var isAllCityLoadCompleted = false
    /**
     * Each item carries one of the two type constants as its tag, so the picker's click handler
     * can store the tag without mapping it.
     */
    private val arrUnitList = arrayListOf(SimpleDialogAdapter.DialogAdapterItem("Petrol", SELECTED_FUEL_TYPE_PETROL),
                                          SimpleDialogAdapter.DialogAdapterItem("Diesel", SELECTED_FUEL_TYPE_DIESEL))
    private var selectedGramFactor = 1f
    private var currentLoadingCityName = ""
    private var arrPreviouslyStoredCities = ArrayList<String>()
    private var arrNewlyAddedCities = ArrayList<String>()
    private var currentLoadingCityOnlyName = ""
    private var cityOnlyIndexToLoad = 0
    /**
     * Starts from the constructor argument; onCreate overwrites it with the saved value after
     * re-creation.
     */
    private var selectedFuelType = fuelTypeToShow
    private var unitAdapter: SimpleDialogAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created fragment is built with the default type; the one shown comes back here.
        savedInstanceState?.getString("selected.fuel.type")?.let { selectedFuelType = it }
    }

    /**
     * Uses the same key that onCreate reads back, so the fuel type survives re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selected.fuel.type", selectedFuelType)
    }

    /**
     * init runs here because it touches the synthetic view references and viewLifecycleOwner,
     * which need the view to already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        if (NetworkUtils.isNetworkAvailable(context!!)) {
            Logger.d(TAG, "Loading url")
        }
    }

    /**
     * Init function called from onActivityCreated
     */
    private fun init() {
        // Scoping to requireActivity shares one FuelViewModel with the host activity's other users
        // and keeps it alive across fragment re-creation.
        fuelViewModel = ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)).get(FuelViewModel::class.java)

        // Both this stream and allCitiesDetailsLiveData feed displayCityList, and whichever emits
        // first with a context attached builds the city adapter.
        fuelViewModel.petrolListLiveData.observe(viewLifecycleOwner, Observer { arrList ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayCityList(arrList)
            }
        })

        fuelViewModel.allCitiesDetailsLiveData.observe(viewLifecycleOwner, Observer { arrList ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayCityList(arrList)
            }
        })


        // Both filtered streams feed displayResultList; which one emits depends on whether
        // postValueFromDB called the petrol or the diesel request.
        fuelViewModel.petrolListFilteredLiveData.observe(viewLifecycleOwner, Observer { arrList ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayResultList(arrList)
            }
        })

        fuelViewModel.dieselListFilteredLiveData.observe(viewLifecycleOwner, Observer { arrList ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayResultList(arrList)
            }
        })
        // The answer arrives through allCitiesDetailsLiveData, which is observed above, so the
        // observers are registered before the request is made.
        fuelViewModel.getAllCitiesDetails()

        btnBack.setOnClickListener {
            ActivityCompat.finishAfterTransition(context as Activity)
        }


        // Tapping the container opens the picker, and tapping the picker overlay itself closes it.
        fuelTypeContainer.setOnClickListener {
            displayUnitTypeDialog(true)
        }

        fuelTypeDialog.setOnClickListener {
            displayUnitTypeDialog(false)
        }

        // Makes the first result request with the current field text and fuel type, so results
        // appear without any input.
        postValueFromDB()


        // Returning false leaves the Done action unconsumed, so the keyboard's default handling
        // still runs.
        etFuelAmount.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val strValue = etFuelAmount.text.toString()
                onInputAmountChanged(strValue)
            }
            false
        }

        // The watcher requests results on every character, so a Done press repeats the latest
        // request.
        etFuelAmount.addTextChangedListener(textWatcher)

        fabAddCity.setOnClickListener {
            displayFilterScreen(true)
        }

        // Re-posts with the current amount after the filter closes, so the result list reflects
        // the city selection that was just made.
        btnAddCityOK.setOnClickListener {
            val strValue = etFuelAmount.text.toString()
            onInputAmountChanged(strValue)
            displayFilterScreen(false)
            postValueFromDB()
        }

        btnAddCityCancel.setOnClickListener {
            displayFilterScreen(false) // hide the filter screen
        }

        setRefreshedTime()
    }


    /**
     * Sets text of unit dropdown
     */
    private fun setFuelTypeText() {
        // Any type other than petrol falls through to the diesel label.
        val strUnitName = if (selectedFuelType == SELECTED_FUEL_TYPE_PETROL) {
            activity!!.resources.getString(R.string.fuel_label_petrol)
        } else {
            activity!!.resources.getString(R.string.fuel_label_diesel)
        }
        tvSelectedUnit.text = strUnitName

    }


    private fun postValueFromDB() {
        // Reads the amount from the field on each call instead of taking it as an argument, so
        // every caller uses the latest text.
        val inputNumber = StringsHelper.parseString(etFuelAmount.text.toString()).toInt()
        // A type that matches neither constant posts nothing, and the result list keeps its old
        // data.
        if (selectedFuelType == SELECTED_FUEL_TYPE_PETROL) {
            fuelViewModel.postPetrolValueFromDB(true, inputNumber)
        } else if (selectedFuelType == SELECTED_FUEL_TYPE_DIESEL) {
            fuelViewModel.postDieselValueFromDB(true, inputNumber)
        }
    }

    /**
     * Displays the city list in filter
     */
    fun displayCityList(arrList: ArrayList<FuelPetrolDataObject>) {
        // The adapter is built only once. Later city-list emissions from either LiveData are
        // ignored, and arrAllFuelValues keeps the first list. The context check skips the call
        // while the fragment is detached.
        if (cityListAdapter == null && context != null) {
            // The adapter gets the full city list together with the cities stored in
            // SharedPrefUtil.
            cityListAdapter = FuelCityDialogAdapter(
                context!!,
                arrList,
                SharedPrefUtil.getFuelCities(context!!)
            )
            recyclerCityFilter.layoutManager = LinearLayoutManager(context)
            recyclerCityFilter.adapter = cityListAdapter
            arrAllFuelValues = arrList
        }
    }


    /**
     * Displays the result list
     */
    fun displayResultList(arrList: ArrayList<FuelAdapterObject>) {

        // Runs on every result, so the label follows selectedFuelType after a switch.
        setFuelTypeText()
        // The fuel-type picker adapter is also created here, so the picker list stays empty until
        // the first result list arrives.
        if (fuelResultAdapter == null) {
            fuelResultAdapter = FuelResultAdapter(arrList)
            recyclerFuelDetails.layoutManager = LinearLayoutManager(context)
            recyclerFuelDetails.adapter = fuelResultAdapter

            unitAdapter = SimpleDialogAdapter(arrUnitList, false, object : SimpleDialogAdapter.OnAdapterItemClick {
                override fun onItemClick(position: Int, selectedData: SimpleDialogAdapter.DialogAdapterItem) {
                    // The tag is non-null for both items in arrUnitList. Re-posting makes the
                    // matching filtered LiveData emit, which then refreshes the list and the
                    // label.
                    selectedFuelType = selectedData.tag!!
                    postValueFromDB()
                    displayUnitTypeDialog(false)
                }
            })
            recyclerFuelType.layoutManager = LinearLayoutManager(context)
            recyclerFuelType.adapter = unitAdapter
        } else {
            // Uses FuelResultAdapter's own notifyDataSetChanged overload, which takes the new
            // list.
            fuelResultAdapter!!.notifyDataSetChanged(arrList)
        }
    }


    /**
     * Displays filter screen
     */
    private fun displayFilterScreen(
        doShow: Boolean
    ) {
        if (doShow) {
            // remember the cities stored before filtering
            val arrCurrentCities = SharedPrefUtil.getFuelCities(context!!)
            arrPreviouslyStoredCities.clear()
            if (arrCurrentCities != null) {
                for (item in arrCurrentCities) arrPreviouslyStoredCities.add(item)
            }
            // Both overlays hide the add-city button while open and show it again on close, so it
            // cannot be tapped on top of an overlay.
            fabAddCity.visibility = View.GONE
            cityFilterContainer.visibility = View.VISIBLE
        } else {
            fabAddCity.visibility = View.VISIBLE
            cityFilterContainer.visibility = View.GONE
        }

    }

    /**
     * Displays the last refreshed time
     */
    private fun setRefreshedTime() {
        // The time is shown as day, full month name and 12-hour time with an AM/PM marker, with no
        // year.
        GlobalScope.launch(Dispatchers.Main) {
            val strRefreshedTime = DateTime().withMillis(SharedPrefUtil.getFuelLastRefreshed(context!!))
                .toString("dd MMMM hh:mm a")
            val strLastRefreshedFormat =
                context!!.resources.getString(R.string.currency_last_refreshed)
            // The string resource is used as a format with one placeholder that receives the
            // formatted time.
            tvLastRefreshedGold.text =
                String.format(strLastRefreshedFormat, strRefreshedTime)

        }
    }


    /**
     * Displays unit changer dialog
     */
    private fun displayUnitTypeDialog(doShow: Boolean) {
        if (doShow) {
            fabAddCity.visibility = View.GONE
            fuelTypeDialog.visibility = View.VISIBLE
        } else {
            fabAddCity.visibility = View.VISIBLE
            fuelTypeDialog.visibility = View.GONE
        }
    }

    /**
     * Updates result based on input amount
     */
    private fun onInputAmountChanged(strValue: String) {
        StringsHelper.parseString(strValue)
        // Called by both the text watcher and the Done action, so any change to the amount
        // triggers a new request.
        postValueFromDB() // post value from DB for fuel

    }

    /**
     * Called when user input amount is changed
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Fires once per inserted or deleted character, each time sending a full database
            // request.
            onInputAmountChanged(s.toString())
        }

    }

    /**
     * The type picker is closed before the city filter. Returning true consumes the back press,
     * and false lets the host navigate back.
     */
    override fun onBackPress(): Boolean {

        if (fuelTypeDialog.isShown) {
            displayUnitTypeDialog(false)
            return true
        }

        if (cityFilterContainer.isShown) {
            displayFilterScreen(false)
            return true
        }

        return false
    }


}
