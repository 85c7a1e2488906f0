/*
 * Loads currency rows from the local Room database and publishes them through two LiveData fields:
 * one with every row, and one limited to the currencies in a stored filter set. getCurrencies
 * loads and posts the rows on an IO coroutine, then calls refresh. refresh skips the network when
 * offline, or when the last refresh is under six hours old unless forced. A successful fetch
 * rewrites each returned rate in the database, stores the refresh time, reloads the rows and
 * rebuilds the filtered list. currenciesList is shared state that IO coroutines replace, and
 * display strings are written onto the row objects after they are posted.
 */
package com.cyterix.appbase.models.currency

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyterix.appbase.AppContext
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.CurrencyDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CurrencyConverterModel(application: Application) : AndroidViewModel(application)  {

    /**
     * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
     */
    private val REFRESH_INTERVAL = 6 * 60 * 60 * 1000
    /**
     * Null until parseCurrenciesFromDB has run; filterByCurrency reads whatever list is current.
     */
    private var currenciesList: ArrayList<CurrencyDataObject>? = null
    val currencyConverterData = MutableLiveData<ArrayList<CurrencyDataObject>>()
    val currencyConverterFilteredList = MutableLiveData<ArrayList<CurrencyDataObject>>()

    /**
     * The list is posted inside parseCurrenciesFromDB and again here, and refresh then starts its
     * own coroutine.
     */
    fun getCurrencies() {
        GlobalScope.launch(Dispatchers.IO) {
            parseCurrenciesFromDB()
            currencyConverterData.postValue(currenciesList)
            refresh(false)
        }
    }

    /**
     * Display values are computed on the same objects just posted, so observers see them filled in
     * afterwards.
     */
    private fun parseCurrenciesFromDB() {
        val db = AppRoomDatabase.getDatabase(getApplication())
        currenciesList = db?.currencyDAO()?.getAllCurrencies() as ArrayList<CurrencyDataObject>?
        currencyConverterData.postValue(currenciesList)
        convertCurrencyValues(
            SharedPrefUtil.getCurrencyValueToConvert(getApplication()),
            currenciesList as ArrayList<CurrencyDataObject>
        )
    }

    fun refresh(force: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(getApplication()))  {
            Logger.d("CurrencyConverterModel", "No Internet")
            return
        }
        if (!force) {
            // Example: with a refresh two hours ago the elapsed time is 7,200,000 ms, under
            // 21,600,000, so nothing is fetched.
            if (System.currentTimeMillis() - SharedPrefUtil.getCurrencyLastRefreshTime(getApplication()) < REFRESH_INTERVAL) {
                Logger.d("CurrencyConverterModel", "Not refreshing")
                return
            }
            Logger.d("CurrencyConverterModel", "Refreshing")
        }

        // Runs on a separate coroutine, so refresh returns before any request completes.
        GlobalScope.launch(Dispatchers.IO) {
            // Try each access key until one request succeeds
            for (accessKey in CurrencyConverterConst.PROVIDER_FIXER.ACCESS_KEYS) {
                if (getResponseFromFixerAPI(accessKey)) {
                    break
                }
            }
        }
    }

    /**
     * Returns true only when the body is non-empty and parsing plus every database update finish
     * without an exception.
     */
    private fun getResponseFromFixerAPI(accessKey: String): Boolean {
        val queryParam = hashMapOf<String, String>()
        queryParam[CurrencyConverterConst.PROVIDER_FIXER.REQ_KEY_ACCESS_KEY] = accessKey
        val apiCall = AppContext.getInstance(getApplication()).appApiService.doGet(
            "${CurrencyConverterConst.PROVIDER_FIXER.BASE_URL}${CurrencyConverterConst.PROVIDER_FIXER.PATH_LATEST}",
            queryParam
        )

        try {
            // execute is a blocking call, which is why callers run this on Dispatchers.IO.
            val response = apiCall.execute()
            val responseBody = response.body()

            val responseString = responseBody?.string()
            Logger.d("CurrencyConverterModel", "Response: $responseString")

            if (!responseString.isNullOrEmpty()) {
                val jsonObject = Gson().fromJson(responseString, JsonObject::class.java)
                val baseCurrencyValue = jsonObject.get("base").asString
                var requireAnotherTransformation = true
                //Checking if base value from response is US Dollar, if so no transformation is needed.
                if (baseCurrencyValue.equals("usd", true)) {
                    requireAnotherTransformation = false
                }

                val responseAsMap = Gson().fromJson(responseString, Map::class.java)
                // Gson parses JSON numbers in an untyped Map as Double, which is what this map
                // relies on.
                val ratesDataMap: LinkedTreeMap<String, Double> =
                    responseAsMap["rates"] as LinkedTreeMap<String, Double>
                val baseCurrencyDollarValue = ratesDataMap["USD"]
                val baseCurrencyRate = ratesDataMap[baseCurrencyValue]
                for ((key, dblVal) in ratesDataMap) {
                    var finalValue = dblVal
                    if (requireAnotherTransformation) {
                        // Converts each rate to units per US dollar. Example: with base EUR and
                        // rates USD 1.1, GBP 0.85 and EUR 1, GBP becomes 0.85 / 1.1 * 1 ≈ 0.773.
                        finalValue = finalValue.div(baseCurrencyDollarValue!!).times(baseCurrencyRate!!)
                    }
                    val db = AppRoomDatabase.getDatabase(getApplication())
                    db?.currencyDAO()?.updateCurrencyValue(key, finalValue)
                }
                // The time is saved only after all rows are updated, so a failure earlier leaves
                // the next non-forced refresh free to retry.
                SharedPrefUtil.setCurrencyLastRefreshTime(getApplication(), System.currentTimeMillis())
                parseCurrenciesFromDB()
                filterByCurrency()
            } else {
                return false
            }
        } catch (ex: Exception) {
            Logger.e("CurrencyConverterModel", ex.message)
            return false
        }

        return true
    }

    /**
     * The source currency shows the entered amount unchanged; every other row is scaled through
     * dollars. Example: source EUR at 0.9 per USD, GBP at 0.77, amount 100 gives 0.77 / 0.9 * 100
     * ≈ 85.56.
     */
    private fun convertCurrencyValues(amountToConvert: Double, currencyList: ArrayList<CurrencyDataObject>) {
        val currencySource = SharedPrefUtil.getCurrencyBaseSource(getApplication())
        val currencyValueAgainstDollar = SharedPrefUtil.getCurrencyBaseSourceValue(getApplication())
        for (it in currencyList) {

            if (currencySource.equals(it.currencyName)) {
                it.displayValue = formatDisplayAmount(amountToConvert, it.currencyName)
            } else {
                val dollarValue = it.valueAgainstDollar
                val sourceRate = 1.div(currencyValueAgainstDollar)
                val finalValue = dollarValue!!.times(sourceRate).times(amountToConvert)
                it.displayValue = formatDisplayAmount(finalValue, it.currencyName)
            }
        }
    }

    private fun formatDisplayAmount(dblValue: Double, currencyFormat: String): String {
        val n = NumberFormat.getCurrencyInstance()
        n.maximumFractionDigits = 2
        // Currency.getInstance throws for a name that is not an ISO 4217 code.
        n.currency = Currency.getInstance(currencyFormat)
        return n.format(dblValue)
    }

    /**
     * The result follows the filter set's iteration order and takes the first row matching each
     * name; names with no row are skipped, and a null or empty set posts an empty list.
     */
    fun filterByCurrency() {
        val tempList = arrayListOf<CurrencyDataObject>()
        SharedPrefUtil.getCurrencyFilterSet(getApplication())?.iterator()?.forEach {
            val list = currenciesList
            if (list != null) {
                for (currencyItem in list) {
                    if (currencyItem.currencyName == it) {
                        tempList.add(currencyItem)
                        break
                    }
                }
            }
        }
        val amountToConvert = SharedPrefUtil.getCurrencyValueToConvert(getApplication())
        // The filtered rows are the same objects as in currenciesList, so this also rewrites their
        // display values there.
        convertCurrencyValues(amountToConvert, tempList)
        currencyConverterFilteredList.postValue(tempList)
    }
}
