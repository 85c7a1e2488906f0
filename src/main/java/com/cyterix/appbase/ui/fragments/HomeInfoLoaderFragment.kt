/*
 * Scrapes fuel and gold prices by loading web pages one after another in a single WebView and
 * running a script on each page that reports the page's table back through a JavaScript bridge.
 * After init, the chain runs in a fixed order: the petrol page, then the diesel page, then the
 * all-city gold page. Each bridge callback stores its result in an activity-scoped view model and
 * starts the next load. The shared field jsToLoad hands each page's script to the WebViewClient,
 * so it is set just before every loadUrl and cleared when the gold callback ends the chain.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyterix.appbase.R
import com.cyterix.appbase.models.FuelViewModel
import com.cyterix.appbase.models.GoldRateModel
import com.cyterix.common.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeInfoLoaderFragment : Fragment(R.layout.fr_webviews) {
    private val TAG = HomeInfoLoaderFragment::class.java.simpleName
    private val URL_PETROL = "https://www.goodreturns.in/petrol-price.html"
    private val URL_DIESEL = "https://www.goodreturns.in/diesel-price.html"
    private lateinit var fuelViewModel: FuelViewModel
    private lateinit var goldRateModel: GoldRateModel
    /**
     * Script the WebViewClient runs when the next page finishes loading. Set to null by the gold
     * callback, so pages that finish later run nothing.
     */
    private var jsToLoad: String? = null
    /**
     * Set when the petrol load starts. The diesel callback logs the time elapsed since then in
     * milliseconds.
     */
    private var start: Long = 0

    private var isPetrolPriceLoaded = false
    private var isDieselPriceLoaded = false
    private var isAllCityPriceLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()
    }

    private fun init() {
        // Scoped to the host activity, so other fragments in the same activity get these same view
        // model instances and see the updates.
        fuelViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(FuelViewModel::class.java)
        goldRateModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        ).get(GoldRateModel::class.java)

        initWebView(requireView().findViewById<WebView>(R.id.wvFuelPrice))

        // The name "JSInterface" must match window.JSInterface in the injected scripts, or the
        // callbacks never fire.
        requireView().findViewById<WebView>(R.id.wvFuelPrice).addJavascriptInterface(
            JavaScriptInterface(getActivity()!!),
            "JSInterface"
        )
        // Set before loadPetrolURL so that the first page's onPageFinished already evaluates the
        // petrol script.
        requireView().findViewById<WebView>(R.id.wvFuelPrice).webViewClient = MFuelWebViewClient()

        loadPetrolURL()
    }

    private fun initWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        // Only the text of the price tables is read, so images are neither fetched nor decoded.
        webView.settings.blockNetworkImage = true
        webView.settings.loadsImagesAutomatically = false
    }

    inner class MFuelWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            view?.apply {
                // Evaluates only at full progress and while a script is pending.
                if ((progress == 100) && (null != jsToLoad)) {
                    evaluateJavascript(jsToLoad!!, null)
                }
            }
        }
    }

    inner class JavaScriptInterface(private val activity: Activity) {
        @JavascriptInterface
        fun onPetrolPrice(value: String?) {
            // Bridge methods run off the main thread. loadDieselURL switches to Main before it
            // touches the WebView.
            isPetrolPriceLoaded = true
            value?.let {
                // value is a JSON array of JSON strings, one per table row. For example, two data
                // rows give an array of two strings, each holding city, today and yesterday.
                fuelViewModel.updatePetrolPrice(it)
            }

            Logger.d("JavaScriptInterface", "JS result petrol= $value")

            // The chain moves on to diesel even when value is null.
            loadDieselURL()
        }

        @JavascriptInterface
        fun onDieselPrice(value: String?) {
            isDieselPriceLoaded = true
            Logger.d(
                "JavaScriptInterface",
                "JS result diff=${System.currentTimeMillis() - start} diesel= $value"
            )
            value?.let {
                fuelViewModel.updateDieselPrice(it)
            }

            // Starts the last step of the chain.
            loadAllCityGOLDURL()
        }

        @JavascriptInterface
        fun onCityGoldValuesReceived(value: String?) {
            // Clearing the script here stops any further evaluation, which ends the chain.
            jsToLoad = null
            isAllCityPriceLoaded = true
            Logger.d("JavaScriptInterface", "JS result goldValues = $value")
            value?.let {
                goldRateModel.refresh(it, 10.0, 1f, true)
            }
        }
    }

    private fun loadAllCityGOLDURL() {
        // If the fragment's view is gone, the chain stops here.
        if (null == view?.findViewById<WebView>(R.id.wvFuelPrice)) return

        // Must run on Main because this is reached from the JavaScript bridge thread and WebView
        // is main-thread only. Tied to this fragment, and the view may be gone by the time it runs.
        lifecycleScope.launch(Dispatchers.Main) {
            // This companion flag can be read outside this class. Nothing in this file resets it.
            isCityGoldInfoLoading = true
            jsToLoad = GoldRateFragment.jsAllCity
            view?.findViewById<WebView>(R.id.wvFuelPrice)?.loadUrl(GoldRateFragment.URL_ALL)
        }
    }

    // The script reads the price table of the loaded page and hands the rows back through JSInterface
    private fun loadPetrolURL() {
        start = System.currentTimeMillis()

        // The loop starts at i = 1, so row 0 of the tbody is skipped. Cells 0, 1 and 2 become
        // city, today and yesterday.
        val jsStr = "var tableRows = document.getElementsByClassName(\"gold_silver_table\")[0]" +
                ".getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\");" +
                "var petrolObj = [];" +
                "for (i = 1; i < tableRows.length; i++) {" +
                "\tvar currentRow = tableRows[i].getElementsByTagName(\"td\");" +
                "\tvar rowData = {};" +
                "\trowData.city = currentRow[0].innerText;" +
                "\trowData.today = currentRow[1].innerText;" +
                "\trowData.yesterday = currentRow[2].innerText;" +
                "\tpetrolObj.push(JSON.stringify(rowData));" +
                "}" +
                "window.JSInterface.onPetrolPrice(JSON.stringify(petrolObj));"

        jsToLoad = jsStr
        // Called only from init, where the view exists. requireView throws if it does not.
        requireView().findViewById<WebView>(R.id.wvFuelPrice).loadUrl(URL_PETROL)
    }

    private fun loadDieselURL() {
        if (null == view?.findViewById<WebView>(R.id.wvFuelPrice)) return

        lifecycleScope.launch(Dispatchers.Main) {
            // The same table script as for petrol, except that it calls onDieselPrice.
            val jsStr = "var tableRows = document.getElementsByClassName(\"gold_silver_table\")[0]" +
                    ".getElementsByTagName(\"tbody\")[0].getElementsByTagName(\"tr\");" +
                    "var petrolObj = [];" +
                    "for (i = 1; i < tableRows.length; i++) {" +
                    "\tvar currentRow = tableRows[i].getElementsByTagName(\"td\");" +
                    "\tvar rowData = {};" +
                    "\trowData.city = currentRow[0].innerText;" +
                    "\trowData.today = currentRow[1].innerText;" +
                    "\trowData.yesterday = currentRow[2].innerText;" +
                    "\tpetrolObj.push(JSON.stringify(rowData));" +
                    "}" +
                    "window.JSInterface.onDieselPrice(JSON.stringify(petrolObj));"
            jsToLoad = jsStr

            view?.findViewById<WebView>(R.id.wvFuelPrice)?.loadUrl(URL_DIESEL)
        }
    }

    companion object {
        var isCityGoldInfoLoading = false
        /**
         * 60 * 60 * 24 * 1000 = 86,400,000 ms, which is one day and fits in an Int. Only this
         * class can change it.
         */
        var DISPLAY_ADJUSTMENT_WINDOW = (60 * 60 * 24 * 1000)
            private set
    }
}
