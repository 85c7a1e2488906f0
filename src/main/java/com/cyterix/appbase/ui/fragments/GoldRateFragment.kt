/*
 * Scrapes gold rates from a public rate website with two WebViews kept in the layout, passes them
 * to the shared GoldRateModel, and shows the results with a gram-based unit picker and a city
 * filter. onActivityCreated runs init, which wires the observers and listeners, and then loadURL
 * when the network is up. On wvGoldRate, the all-city page runs jsAllCity, which calls back into
 * JavaScriptInterface. That callback sets isAllCityLoadCompleted and starts loadCityDetail, which
 * loads one selected city page at a time; each page's callback loads the next. Cities newly added
 * through the filter run a second chain on wvGoldRateCity, driven by cityOnlyIndexToLoad and
 * arrNewlyAddedCities.
 */
package com.cyterix.appbase.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyterix.appbase.R
import com.cyterix.appbase.db.GoldRateDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.models.GoldRateModel
import com.cyterix.appbase.ui.adapters.GoldCityDialogAdapter
import com.cyterix.appbase.ui.adapters.GoldResultAdapter
import com.cyterix.appbase.ui.adapters.SimpleDialogAdapter
import com.cyterix.appbase.ui.adapters.SimpleDialogAdapter.DialogAdapterItem
import com.cyterix.appbase.ui.adapters.SimpleDialogAdapter.OnAdapterItemClick
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.json.JSONObject

class GoldRateFragment : AppBaseFragment(R.layout.fr_gold_calculator) {
    private val TAG = GoldRateFragment::class.java.simpleName
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private val REFRESH_INTERVAL = 2 * 60 * 60 * 1000
    private lateinit var goldRateModel: GoldRateModel
    private var goldResultAdapter: GoldResultAdapter? = null
    private var unitAdapter: SimpleDialogAdapter? = null
    /**
     * Each unit holds a label, its grams-per-unit as text in tag, and a short name in tag2.
     * Picking a unit parses tag to a Float that becomes selectedGramFactor; for example, "Pavan"
     * gives 8.0.
     */
    private val arrUnitList = arrayListOf(
        DialogAdapterItem("Gram", "1", "Gram"),
        DialogAdapterItem("Pavan (8 Grams)", "8", "Pavan"),
        DialogAdapterItem("Ounce (28.3439 Grams)", "28.3439", "Ounce"),
        DialogAdapterItem("Kilo (1000 Grams)", "1000", "Kilo"),
        DialogAdapterItem("Tola (11.66 Grams)", "11.66", "Tola"),
        DialogAdapterItem("Baht (15.224 Grams)", "15.224", "Baht"),
        DialogAdapterItem("Tael (37.7994 Grams)", "37.7994", "Tael"),
        DialogAdapterItem("Troy Pound (373.242 Grams)", "373.242", "Troy Pound"),
        DialogAdapterItem("Pennyweight (1.55517 Grams)", "1.55517", "Pennyweight"),
        DialogAdapterItem("Vori (11.60 Grams)", "11.60", "Vori"),
        DialogAdapterItem("Grain (0.064798 Grams)", "0.064798", "Grain"),
        DialogAdapterItem("Ratti (0.182 Grams)", "0.182", "Ratti"),
        DialogAdapterItem("Masha (0.972 Grams)", "0.972", "Masha"),
    )
    /**
     * Starts at 1.0, matching "Gram", and goes with every amount sent to goldRateModel.
     */
    private var selectedGramFactor = 1.0f
    private var cityListAdapter: GoldCityDialogAdapter? = null
    /**
     * Position in the stored city list of the next city page that loadCityDetail loads on
     * wvGoldRate; loadCityDetail increments it each time the list is non-empty.
     */
    private var cityIndexToLoad = 0
    private var arrAllGoldValues: ArrayList<GoldRateDataObject>? = null
    /**
     * Position in arrNewlyAddedCities of the next page for wvGoldRateCity; checkForCityChange
     * resets it to 0 before starting that chain.
     */
    private var cityOnlyIndexToLoad = 0
    /**
     * Chooses the script onPageFinished injects into wvGoldRate: false runs jsAllCity, true runs
     * the single-city script. onCityGoldValuesReceived sets it to true.
     */
    private var isAllCityLoadCompleted = false
    /**
     * Embedded in the single-city script so that onCityValueReceived reports which city the values
     * belong to.
     */
    private var currentLoadingCityName = ""
    /**
     * Snapshot of the stored cities taken when the filter opens; checkForCityChange compares
     * against it to find additions.
     */
    private var arrPreviouslyStoredCities: ArrayList<String> = ArrayList()
    private var arrNewlyAddedCities: ArrayList<String> = ArrayList()
    private var currentLoadingCityOnlyName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * init must run before loadURL, because the WebView callbacks use goldRateModel, which is
     * lateinit. Without a network only init runs, so only what getGoldValues supplies is shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            Logger.d(TAG, "Loading url")
            loadURL()
        }
    }

    private fun init() {
        // The ViewModel is scoped to the activity, so it outlives this fragment's view and is
        // shared with anything else in the same activity that asks for GoldRateModel.
        goldRateModel = ViewModelProvider(
            requireActivity(), ViewModelProvider.AndroidViewModelFactory(
                requireContext().applicationContext as Application
            )
        ).get(GoldRateModel::class.java)
        // Observation is tied to the view lifecycle, and the display work is launched on the main
        // thread through the view's lifecycleScope.
        goldRateModel.goldListLiveData.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayResultList(it)
            }
        }
        goldRateModel.cityLiveData.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                displayCityList(it)
            }
        }
        // Requests the first values for the amount already in the field, using a factor of 1.0;
        // results arrive through the two LiveData observers above.
        goldRateModel.getGoldValues(
            StringsHelper.parseString(
                requireView().findViewById<MEditText>(
                    R.id.etGoldAmount
                )
            ), 1.0f
        )
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            ActivityCompat.finishAfterTransition(requireContext() as Activity)
        }
        requireView().findViewById<LinearLayout>(R.id.unitTypeContainer).setOnClickListener {
            displayUnitTypeDialog(true)
        }
        requireView().findViewById<FrameLayout>(R.id.unitTypeDialog).setOnClickListener {
            displayUnitTypeDialog(false)
        }
        // Returning false leaves the Done action unconsumed, so the editor's default handling
        // still runs after the recalculation.
        requireView().findViewById<MEditText>(R.id.etGoldAmount).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onInputAmountChanged(requireView().findViewById<MEditText>(R.id.etGoldAmount).text.toString())
            }
            false
        }
        // The watcher recalculates on every keystroke, so the Done action above and typing both
        // reach onInputAmountChanged.
        requireView().findViewById<MEditText>(R.id.etGoldAmount).addTextChangedListener(textWatcher)
        requireView().findViewById<FloatingActionButton>(R.id.fabAddCity).setOnClickListener {
            displayFilterScreen(true)
        }
        // The snapshot taken when the filter opened must still be in arrPreviouslyStoredCities
        // when checkForCityChange runs, so it is only cleared again on the next open.
        requireView().findViewById<MButton>(R.id.btnAddCityOK).setOnClickListener {
            onInputAmountChanged(
                requireView().findViewById<MEditText>(
                    R.id.etGoldAmount
                ).text.toString()
            )
            displayFilterScreen(false)
            checkForCityChange()
        }
        requireView().findViewById<MButton>(R.id.btnAddCityCancel).setOnClickListener {
            displayFilterScreen(false)
        }
        setRefreshedTime()
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onInputAmountChanged(s.toString())
        }

    }

    /**
     * Fetches only cities added since the filter opened, and only when the stored count grew. For
     * example, [A, B] becomes [A, B, C], giving [C]. Nothing happens if the snapshot was empty, or
     * if one city was swapped for another and the count stayed the same.
     */
    private fun checkForCityChange() {
        if (arrPreviouslyStoredCities.isNotEmpty()) {
            val arrCurrentCities = SharedPrefUtil.getGoldCities(requireContext())
            if (arrCurrentCities != null && arrCurrentCities.isNotEmpty()) {
                if (arrCurrentCities.size > arrPreviouslyStoredCities.size) {
                    arrNewlyAddedCities.clear()
                    arrCurrentCities.forEach {
                        if (!arrPreviouslyStoredCities.contains(it)) {
                            arrNewlyAddedCities.add(it)
                        }
                    }
                    cityOnlyIndexToLoad = 0
                    loadCityOnlyWebView()
                }
            }
        }
    }

    /**
     * Builds the city adapter only once, and only while attached to a context; later emissions are
     * not shown, and arrAllGoldValues keeps the first list.
     */
    internal fun displayCityList(arrCityDetails: ArrayList<GoldRateDataObject>) {
        if (cityListAdapter == null && context != null) {
            val arrSelectedCities = SharedPrefUtil.getGoldCities(requireContext())
            cityListAdapter = GoldCityDialogAdapter(requireContext(), arrCityDetails, arrSelectedCities)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerCityFilter)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerCityFilter).adapter = cityListAdapter
            arrAllGoldValues = arrCityDetails
        }
    }

    /**
     * The first call creates both the result adapter and the unit-picker adapter. Later calls only
     * pass the new list to the result adapter's notifyDataSetChanged(list).
     */
    internal fun displayResultList(arrGoldValues: ArrayList<GoldRateDataObject>) {
        if (goldResultAdapter == null) {
            goldResultAdapter = GoldResultAdapter(arrGoldValues)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerGoldDetails)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerGoldDetails).adapter =
                goldResultAdapter

            unitAdapter = SimpleDialogAdapter(arrUnitList, false, object : OnAdapterItemClick {
                override fun onItemClick(itemIndex: Int, selectedData: DialogAdapterItem) {
                    displayUnitTypeDialog(false)
                    // Picking "Ounce" sets the factor to 28.3439 and the label to "Ounce", then
                    // recomputes with the current amount. A tag that is null leaves everything
                    // unchanged.
                    selectedData.tag?.toFloat()?.let {
                        selectedGramFactor = it
                        if (!selectedData.tag2.isNullOrEmpty())
                            requireView().findViewById<MTextView>(R.id.tvSelectedUnit).text = selectedData.tag2!!
                        onInputAmountChanged(requireView().findViewById<MEditText>(R.id.etGoldAmount).text.toString())
                    }
                }

            })
            val recyclerUnit = requireView().findViewById<RecyclerView>(R.id.recyclerUnitType)
            recyclerUnit.layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerUnitType).adapter = unitAdapter
        } else {
            goldResultAdapter?.notifyDataSetChanged(arrGoldValues)
        }
    }

    /**
     * Opening copies the currently stored cities into the snapshot. The add-city button is hidden
     * while the overlay is visible and shown again when it closes.
     */
    private fun displayFilterScreen(show: Boolean) {
        if (show) {
            val arrCities = SharedPrefUtil.getGoldCities(requireContext())
            arrPreviouslyStoredCities.clear()
            arrCities?.forEach() {
                arrPreviouslyStoredCities.add(it)
            }
            requireView().findViewById<FloatingActionButton>(R.id.fabAddCity).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cityFilterContainer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fabAddCity).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cityFilterContainer).visibility = View.GONE
        }
    }

    /**
     * Formats the stored last-refresh millis with the pattern "dd MMMM hh:mm a" into the
     * currency_last_refreshed string. The coroutine runs in GlobalScope on the main thread, so it
     * is not tied to this fragment's lifecycle.
     */
    private fun setRefreshedTime() {
        GlobalScope.launch(Dispatchers.Main) {
            val strDate = DateTime().withMillis(SharedPrefUtil.getGoldLastRefreshed(requireContext())).toString("dd MMMM hh:mm a")
            requireView().findViewById<MTextView>(R.id.tvLastRefreshedGold).text =
                String.format(requireContext().resources.getString(R.string.currency_last_refreshed), strDate)
        }
    }

    private fun displayUnitTypeDialog(show: Boolean) {
        if (show) {
            requireView().findViewById<FloatingActionButton>(R.id.fabAddCity).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.unitTypeDialog).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fabAddCity).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.unitTypeDialog).visibility = View.GONE
        }
    }

    /**
     * The parsed amount and the current unit factor go to the model, which publishes the
     * recalculated list through goldListLiveData.
     */
    private fun onInputAmountChanged(strValue: String) {
        val inputAmount = StringsHelper.parseString(strValue)
        goldRateModel.onInputValueChange(inputAmount, selectedGramFactor)
    }

    /**
     * Closes the unit picker first, then the city filter. Returning true tells the caller the back
     * press was consumed; false lets it go on.
     */
    override fun onBackPress(): Boolean {
        if (requireView().findViewById<FrameLayout>(R.id.unitTypeDialog).isShown) {
            displayUnitTypeDialog(false)
            return true
        } else if (requireView().findViewById<ConstraintLayout>(R.id.cityFilterContainer).isShown) {
            displayFilterScreen(false)
            return true
        }
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadURL() {
        requireView().findViewById<WebView>(R.id.wvGoldRate).run {
            settings.javaScriptEnabled = true
            loadUrl(URL_ALL)
            webViewClient = MWebViewClient(false)
            addJavascriptInterface(JavaScriptInterface(activity!!), "JSInterface")
            initWebView(this)
        }
        requireView().findViewById<WebView>(R.id.wvGoldRateCity).run {
            settings.javaScriptEnabled = true
            webViewClient = MWebViewClient(true)
            addJavascriptInterface(JavaScriptInterface(activity!!), "JSInterface")
            initWebView(this)
        }
    }

    /**
     * Keeps JavaScript on, because the injected scripts need it, and stops image loading, since
     * only table text is read.
     */
    private fun initWebView(webView: WebView) {
        webView.run {
            settings.javaScriptEnabled = true
            settings.blockNetworkImage = true;
            settings.loadsImagesAutomatically = false;
        }
    }

    /**
     * Methods called from the injected page scripts. Each result is handed to goldRateModel
     * together with the current amount and unit factor, and then the matching loading chain moves
     * on.
     */
    inner class JavaScriptInterface(private val activity: Activity) {
        @JavascriptInterface
        fun onCityGoldValuesReceived(value: String?) {
            Logger.d(JavaScriptInterface::class.java.simpleName, "value = $value")
            if (value == null || requireView().findViewById<MEditText>(R.id.etGoldAmount) == null) {
                return
            }
            goldRateModel.refresh(value, StringsHelper.parseString(requireView().findViewById<MEditText>(R.id.etGoldAmount)), selectedGramFactor)
            isAllCityLoadCompleted = true
            loadCityDetail()
        }

        @JavascriptInterface
        fun onCityValueReceived(city: String, valueDetails: String?) {
            Logger.d(JavaScriptInterface::class.java.simpleName, "city = $city : value received = $valueDetails")
            if (valueDetails.isNullOrEmpty()) return
            if (requireView().findViewById<MEditText>(R.id.etGoldAmount) == null) {
                return
            }
            goldRateModel.updatePriceChange(city, valueDetails, StringsHelper.parseString(requireView().findViewById<MEditText>(R.id.etGoldAmount)), selectedGramFactor)
            loadCityDetail()
        }

        @JavascriptInterface
        fun onCityOnlyValueReceived(city: String, valueDetails: String?) {
            Logger.d(JavaScriptInterface::class.java.simpleName, "onCityOnlyValueReceived city = $city : value received = $valueDetails")
            if (valueDetails.isNullOrEmpty()) return
            if (requireView().findViewById<MEditText>(R.id.etGoldAmount) == null) {
                return
            }
            goldRateModel.updatePriceChange(city, valueDetails, StringsHelper.parseString(requireView().findViewById<MEditText>(R.id.etGoldAmount)), selectedGramFactor)
            loadCityOnlyWebView()
        }
    }

    /**
     * One instance per WebView. isCityWebView chooses whether finished pages feed the new-city
     * chain or the main chain.
     */
    inner class MWebViewClient(val isCityWebView: Boolean) : WebViewClient() {
        private var loadCompleted = false
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            loadCompleted = false
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            requireView().findViewById<WebView>(R.id.wvGoldRate) ?: return
            // Scripts are injected only when the WebView reports full progress.
            if (view.progress == 100) {
                // Reads the fourth row (index 3) of the first two matching tables, 22 carat then
                // 24 carat. Cells 1 and 2 hold today's and yesterday's rates.
                if (isCityWebView) {
                    // Reads today's and yesterday's 22 and 24 carat rates from a city page
                    val js = "var divContent = document.getElementsByClassName(\"gold_silver_table right-align-content\");" +
                            "var row_22_ct = divContent[0].getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\")[3].getElementsByTagName('td');" +
                            "var result = {};" +
                            "result.ct_22_today = row_22_ct[1].innerText;" +
                            "result.ct_22_yesterday = row_22_ct[2].innerText;" +
                            "var row_24_ct = divContent[1].getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\")[3].getElementsByTagName('td');" +
                            "result.ct_24_today = row_24_ct[1].innerText;" +
                            "result.ct_24_yesterday = row_24_ct[2].innerText;" +
                            "window.JSInterface.onCityOnlyValueReceived(${JSONObject.quote(currentLoadingCityOnlyName)}," +
                            "JSON.stringify(result));"


                    requireView().findViewById<WebView>(R.id.wvGoldRateCity).evaluateJavascript(js, null)
                } else {
                    if (isAllCityLoadCompleted) {
                        // JSONObject.quote turns the city name into an escaped JavaScript string
                        // literal before it is placed in the script.
                        val js = "var divContent = document.getElementsByClassName(\"gold_silver_table right-align-content\");" +
                                "var row_22_ct = divContent[0].getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\")[3].getElementsByTagName('td');" +
                                "var result = {};" +
                                "result.ct_22_today = row_22_ct[1].innerText;" +
                                "result.ct_22_yesterday = row_22_ct[2].innerText;" +
                                "var row_24_ct = divContent[1].getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\")[3].getElementsByTagName('td');" +
                                "result.ct_24_today = row_24_ct[1].innerText;" +
                                "result.ct_24_yesterday = row_24_ct[2].innerText;" +
                                "window.JSInterface.onCityValueReceived(${JSONObject.quote(currentLoadingCityName)}," +
                                "JSON.stringify(result));"


                        requireView().findViewById<WebView>(R.id.wvGoldRate).evaluateJavascript(js, null)
                    } else {
                        // First load of the all-city page: the list script runs until
                        // onCityGoldValuesReceived sets the flag.
                        requireView().findViewById<WebView>(R.id.wvGoldRate).evaluateJavascript(jsAllCity, null)
                    }
                }

            }
        }
    }

    /**
     * Each call loads the next new city or finishes with refreshFromDB. The index is advanced
     * right away, while the load itself is posted to the main thread. For [C, D]: the first call
     * loads C, the callback loads D, and the next callback finds index 2 == size and refreshes
     * from the database.
     */
    private fun loadCityOnlyWebView() {
        if (arrNewlyAddedCities.isNotEmpty()) {
            if (cityOnlyIndexToLoad < arrNewlyAddedCities.size) {
                currentLoadingCityOnlyName = arrNewlyAddedCities[cityOnlyIndexToLoad]
                GlobalScope.launch(Dispatchers.Main) {
                    val url = "$URL_ALL$currentLoadingCityOnlyName.html"
                    Logger.d(TAG, "Loading loadCityOnlyWebView url : $url")
                    requireView().findViewById<WebView>(R.id.wvGoldRateCity).loadUrl(url)
                }
                cityOnlyIndexToLoad++
            } else {
                goldRateModel.refreshFromDB(StringsHelper.parseString(requireView().findViewById<MEditText>(R.id.etGoldAmount)), selectedGramFactor)
            }
        }
    }

    /**
     * Loads the stored cities one by one on wvGoldRate. Past the last one, it records the refresh
     * time, updates the label and reloads from the database. The index is incremented in both
     * branches, so with two cities the third call finishes the chain and leaves the index at 3.
     */
    private fun loadCityDetail() {
        if (context == null) return
        GlobalScope.launch(Dispatchers.Main) {
            val arrSelectedCities = SharedPrefUtil.getGoldCities(requireContext())
            if (arrSelectedCities != null && arrSelectedCities.isNotEmpty()) {
                Logger.d(TAG, "Current loading city index $cityIndexToLoad")
                if (cityIndexToLoad < arrSelectedCities.size) {
                    currentLoadingCityName = arrSelectedCities.elementAt(cityIndexToLoad)
                    val url = "$URL_ALL$currentLoadingCityName.html"
                    Logger.d(TAG, "Loading city url : $url")
                    requireView().findViewById<WebView>(R.id.wvGoldRate).loadUrl(url)
                } else {
                    SharedPrefUtil.setGoldLastRefreshed(requireContext())
                    setRefreshedTime()
                    goldRateModel.refreshFromDB(StringsHelper.parseString(requireView().findViewById<MEditText>(R.id.etGoldAmount)), selectedGramFactor)
                }
                cityIndexToLoad++
            }
        }
    }

    /**
     * URL_ALL is the base for every page; a city page is URL_ALL + city name + ".html". jsAllCity
     * reads the third "gold_silver_table", skips row 0, and sends city, 22 carat and 24 carat text
     * for each remaining row as one JSON array.
     */
    companion object {
        var URL_ALL = "https://www.goodreturns.in/gold-rates/"
            private set

        // Collects city, 22 carat and 24 carat values from the city-wise rate table
        val jsAllCity =
            "var tableRows = document.getElementsByClassName(\"gold_silver_table\")[2].getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\");" +
                    "var goldValues = [];" +
                    "for (i = 1; i < tableRows.length; i++) {" +
                    "\tvar currentRow = tableRows[i].getElementsByTagName(\"td\");" +
                    "\tvar rowData = {};" +
                    "\trowData.city = currentRow[0].innerText;" +
                    "\trowData.c_22 = currentRow[1].innerText;" +
                    "\trowData.c_24 = currentRow[2].innerText;" +
                    "\tgoldValues.push(rowData);" +
                    "}" +
                    "window.JSInterface.onCityGoldValuesReceived(JSON.stringify(goldValues));"
    }
}
