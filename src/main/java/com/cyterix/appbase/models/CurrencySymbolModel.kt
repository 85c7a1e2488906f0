/*
 * Resolves the currency symbol to display, first from the SharedPrefUtil cache and otherwise from
 * a geolocation lookup at ip-api.com. The result goes into StringsHelper's in-memory cache and is
 * posted to currencySymbolLiveData. A cached symbol is posted at once. A network refresh runs on
 * an IO coroutine only when the cache is empty or older than two days.
 */
package com.cyterix.appbase.models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.cyterix.appbase.AppContext
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class CurrencySymbolModel(application: Application) : AndroidViewModel(application) {

    private val URL = "http://ip-api.com/json"
    /**
     * Two days is 172,800,000 ms, still within Int range.
     */
    private val REFRESH_INTERVAL: Int = (1000 * 60 * 60 * 24 * 2) // two days in millis

    val currencySymbolLiveData: MutableLiveData<String> = MutableLiveData()

    fun checkIfIN() {
        val cachedCurrency = SharedPrefUtil.getCurrencySymbol(getApplication())
        Logger.d("CurrencySymbol", "From cache $cachedCurrency")
        // An empty cache skips the age check, so a fetch is always attempted.
        if (!cachedCurrency.isNullOrEmpty()) {
            StringsHelper.setCurrencyCharCache(cachedCurrency)
            currencySymbolLiveData.postValue(StringsHelper.getCurrencyCharCache())
            // If cache is not expired, dont refresh it yet
            if ((System.currentTimeMillis() - SharedPrefUtil.getCurrencySymbolLastRefreshTime(getApplication())) < REFRESH_INTERVAL) {
                Logger.d("CurrencySymbol", "Cache is not expired")
                return
            }
        }

        // The countryCode property of the response tells the country of the user.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (NetworkUtils.isNetworkAvailable(getApplication())) {
                    val data = AppContext.getInstance(getApplication()).appApiService
                        .doGet(URL, HashMap())
                        .execute().body()?.string()
                    Logger.d("CurrencySymbol", "Response $data")
                    // A missing or empty body ends the coroutine with nothing posted or stored.
                    if (data.isNullOrEmpty()) {
                        return@launch
                    } else {
                        val json = JSONObject(data)
                        val country = json.optString("countryCode")
                        Logger.d("CurrencySymbol", "CountryCode  $country")
                        // Only a countryCode of "in", in any letter case, sets the rupee sign and
                        // stamps the refresh time. Any other country leaves the cache and LiveData
                        // untouched, so the next call fetches again.
                        if (country.equals("in", true)) {
                            StringsHelper.setCurrencyCharCache("\u20b9")
                            currencySymbolLiveData.postValue(StringsHelper.getCurrencyCharCache())
                            SharedPrefUtil.setCurrencySymbol(
                                getApplication(),
                                StringsHelper.getCurrencyCharCache()!!
                            )
                            SharedPrefUtil.setCurrencySymbolLastRefreshTime(
                                getApplication()
                            )
                        }
                    }
                }
            } catch (error: Exception) {
                // Network, HTTP and JSON parse failures are only logged; nothing is posted.
                Logger.e("CurrencySymbol", error.message)
            }
        }


    }
}
