/*
 * Loads city gold rates from the Room database, caches them, and turns them into formatted display
 * amounts for the saved city list, published on goldListLiveData, while cityLiveData carries the
 * raw rows. Most entry points start a background coroutine that reads the database into the
 * goldRateList cache and then converts it. refresh and updatePriceChange first write new rates
 * parsed from JSON. onInputValueChange skips the database and reconverts the cached rows, so a
 * load must run first for it to have any effect. Conversion writes its display fields onto the row
 * objects it is given.
 */
package com.cyterix.appbase.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.GoldRateDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.StringUtils
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoldRateModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stored rates are per this many grams, and every rate is divided by it to get a per-gram
     * value before scaling.
     */
    private val STORED_AMOUNT_GRAMS: Int = 10

    val goldListLiveData: MutableLiveData<ArrayList<GoldRateDataObject>> = MutableLiveData()
    @OptIn(ExperimentalCoroutinesApi::class)
    private val inputDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Holds the latest rows read from the database; it is null until the first read and is
     * replaced whole by each later read.
     */
    private var goldRateList: java.util.ArrayList<GoldRateDataObject>? = null

    /* get current gold rates from local db and send update for ui to consume */
    fun getGoldValues(valueToConvert: Double, gramFactor: Float) {
        GlobalScope.launch(Dispatchers.IO) {
            // Called with its default flag, so cityLiveData is posted once, right below, after
            // goldListLiveData.
            postValueFromDB(valueToConvert, gramFactor);
            if(goldRateList != null)
                cityLiveData.postValue(goldRateList)
        }
    }

    private fun postValueFromDB(valueToConvert: Double, gramFactor: Float, postCityLiveData: Boolean = false) {
        getGoldValuesFromDB()
        var goldValues = goldRateList?.let { convertGoldValues(valueToConvert, gramFactor, it) }
        // Posts null when no list has been loaded.
        goldListLiveData.postValue(goldValues)
        if(postCityLiveData)
            cityLiveData.postValue(goldRateList)
    }

    //use this api to get info from local db and update to interested subscribers.
    fun refreshFromDB(valueToConvert: Double, gramFactor: Float) {
        GlobalScope.launch(Dispatchers.IO) {
            getGoldValuesFromDB()
            goldListLiveData.postValue(goldRateList?.let { convertGoldValues(valueToConvert, gramFactor, it) })
        }
    }

    private fun getGoldValuesFromDB() {
        val db = AppRoomDatabase.getDatabase(getApplication())
        val list = db?.goldRateDAO()?.getAllCityRates()
        goldRateList = list as java.util.ArrayList<GoldRateDataObject>
    }

    private fun convertGoldValues(valueToConvert: Double, gramFactor: Float, allCityRates: List<GoldRateDataObject>): ArrayList<GoldRateDataObject> {
        var goldList = ArrayList<GoldRateDataObject>()
        var cityList = SharedPrefUtil.getGoldCities(getApplication())
        // The output follows the order of the saved cities, not database order. A saved city with
        // no matching row is left out, and the break keeps only the first case-insensitive match.
        cityList?.forEach { city ->
            for (goldRateDataObject in allCityRates) {
                if (goldRateDataObject.city.equals(city, ignoreCase = true)) {
                    // The per-gram rate keeps its fraction, e.g. 52345 / 10 gives 5234.5.
                    var newGram22ct = StringUtils.extractNumberFromString(goldRateDataObject.carrot22!!) / STORED_AMOUNT_GRAMS.toDouble()
                    goldRateDataObject.displayValue22CT = getFormattedAmount(valueToConvert, newGram22ct, gramFactor)
                    var newGram24ct = StringUtils.extractNumberFromString(goldRateDataObject.carrot24!!) / STORED_AMOUNT_GRAMS.toDouble()
                    goldRateDataObject.displayValue24CT = getFormattedAmount(valueToConvert, newGram24ct, gramFactor)

                    var yesterdayPrice22Ct = goldRateDataObject.price22Yesterday
                    var yesterdayPrice24Ct = goldRateDataObject.price24Yesterday
                    // Change figures are set only when both yesterday prices are present;
                    // otherwise the row keeps whatever change values it already had.
                    if(!yesterdayPrice22Ct.isNullOrEmpty() && !yesterdayPrice24Ct.isNullOrEmpty()) {
                        var previousValue22ct =
                            StringUtils.extractNumberFromString(yesterdayPrice22Ct) / STORED_AMOUNT_GRAMS.toDouble()
                        var previousValue24ct =
                            StringUtils.extractNumberFromString(yesterdayPrice24Ct) / STORED_AMOUNT_GRAMS.toDouble()
                        // Equal prices count as up.
                        goldRateDataObject.is22CtUp = newGram22ct >= previousValue22ct
                        goldRateDataObject.is24CtUp = newGram24ct >= previousValue24ct
                        // The difference is formatted as it stands, so a drop shows as negative:
                        // 52345 today against 52845 yesterday gives -50 per gram before scaling.
                        goldRateDataObject.displayValue22CTYesterday = getFormattedAmount(valueToConvert, newGram22ct - previousValue22ct, gramFactor)
                        goldRateDataObject.displayValue24CTYesterday = getFormattedAmount(valueToConvert, newGram24ct - previousValue24ct, gramFactor)
                    }
                    goldList.add(goldRateDataObject)
                    break
                }
            }
        }
        return goldList
    }

    private fun getFormattedAmount(valueToConvert: Double, gramValue: Double, gramFactor: Float): String {
        // For example, 5234.5 per gram with gramFactor 8 and valueToConvert 1.0 gives 41876 before
        // formatting.
        var value = gramValue * gramFactor
        return formatDisplayAmount(value * valueToConvert, "INR")
    }

    /**
     * Reuses the cached list without reading the database; does nothing until a list has been
     * loaded. Changes are converted one at a time, in order, on copies of the cached rows, so a
     * list already posted is never changed under its reader.
     */
    fun onInputValueChange(valueToConvert: Double, gramFactor: Float) {
        GlobalScope.launch(inputDispatcher) {
            var goldList = goldRateList?.map { GoldRateDataObject(it.city, it.carrot22, it.carrot24, it.price22Yesterday, it.price24Yesterday) }
            // Also does nothing when the loaded list is empty.
            if(!goldList.isNullOrEmpty()){
                var updatedList = convertGoldValues(valueToConvert, gramFactor, goldList)
                goldListLiveData.postValue(updatedList)
            }
        }
    }

    private fun formatDisplayAmount(dblValue: Double, currencyFormat: String): String {
        val nf = NumberFormat.getCurrencyInstance()
        // Amounts are rounded to whole units (NumberFormat rounds half-even by default), and the
        // symbol and grouping follow the device's default locale.
        nf.maximumFractionDigits = 0
        nf.currency = Currency.getInstance(currencyFormat)
        return nf.format(dblValue)
    }

    /**
     * Carries the unconverted database rows, including cities that are not in the saved list.
     */
    val cityLiveData: MutableLiveData<ArrayList<GoldRateDataObject>> = MutableLiveData()

    fun updatePriceChange(city: String, jsonValues: String, valueToConvert: Double, gramFactor: Float) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val type = object : TypeToken<HashMap<String, String>>() {}.type
                val jsonVal = Gson().fromJson<HashMap<String, String>>(jsonValues, type)
                val yesterday22ct = jsonVal["ct_22_yesterday"]
                val yesterday24ct = jsonVal["ct_24_yesterday"]
                val today22ct = jsonVal["ct_22_today"]
                val today24ct = jsonVal["ct_24_today"]
                val db = AppRoomDatabase.getDatabase(getApplication())
                // A missing key throws at a !! before the update, so the row is left as it was,
                // the exception is logged and nothing is posted.
                db?.goldRateDAO()?.updatePriceChange(city, yesterday22ct!!, yesterday24ct!!, today22ct!!, today24ct!!)
                // Reloads and reconverts with the new prices; cityLiveData is not posted on this
                // path.
                postValueFromDB(valueToConvert, gramFactor)
            }catch (e: Exception) {
                Logger.e("GoldRateModel", e.message)
            }
        }
    }

    //apply price change of every city available from the json. And update into room local db
    fun refresh(updatedJsonString: String, valueToConvert: Double, gramFactor: Float, postCityLiveData: Boolean = false) {
        // Unlike the other entry points, this runs on the caller's thread, so its database writes
        // and reads happen there.
        try {
            val type = object : TypeToken<List<HashMap<String, String>>>() {}.type
            var dataList = Gson().fromJson<List<HashMap<String, String>>>(updatedJsonString, type)
            val db = AppRoomDatabase.getDatabase(getApplication())
            // A null or empty list writes nothing, posts nothing and leaves the refresh time
            // unchanged.
            if (dataList != null && dataList.isNotEmpty()) {
                for (dataHashMap in dataList) {
                    val cityName = dataHashMap["city"]
                    val carrot22 = dataHashMap["c_22"]
                    val carrot24 = dataHashMap["c_24"]
                    // Rows are written one at a time, so a missing key throws partway through.
                    // Earlier cities stay updated, and the timestamp and post are skipped.
                    db?.goldRateDAO()?.updateCityRates(cityName!!, carrot22!!, carrot24!!)
                }
                // Stored only once every city is written, so a failed refresh is not shown as fresh.
                SharedPrefUtil.setGoldBaseInfoLastRefreshed(getApplication())
                postValueFromDB(valueToConvert, gramFactor, postCityLiveData)
            }
        }catch (e : Exception){
            Logger.e("GoldRateModel", e.message)
        }
    }
}
