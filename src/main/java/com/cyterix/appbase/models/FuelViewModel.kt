/*
 * Keeps petrol and diesel price lists on screen in step with the Room database: JSON price updates
 * are written row by row, then the stored rows are read back and posted to LiveData from
 * background coroutines. Each read posts the full table and, when asked, a filtered list in the
 * order of the cities saved in shared preferences, with prices scaled by a litre count and
 * formatted for display. The update methods record refresh times in shared preferences only after
 * the JSON parsed without a JSONException. Every public method starts its own GlobalScope
 * coroutine, so calls return at once and the order in which their results arrive is not fixed.
 */
package com.cyterix.appbase.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.FuelDieselDataObject
import com.cyterix.appbase.db.FuelPetrolDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.ui.adapters.FuelAdapterObject
import com.cyterix.common.utils.StringUtils
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FuelViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Filled only by getAllCitiesDetails, with every stored petrol row.
     */
    val allCitiesDetailsLiveData = MutableLiveData<ArrayList<FuelPetrolDataObject>>()

    val petrolListLiveData = MutableLiveData<ArrayList<FuelPetrolDataObject>>()
    val dieselListLiveData = MutableLiveData<ArrayList<FuelDieselDataObject>>()

    /**
     * Entries follow the order of the saved cities, not the database order, and carry prices
     * already multiplied by the litre count.
     */
    val petrolListFilteredLiveData = MutableLiveData<ArrayList<FuelAdapterObject>>()
    val dieselListFilteredLiveData = MutableLiveData<ArrayList<FuelAdapterObject>>()

    val displayStringPetrolLiveData = MutableLiveData<String>()


    fun postValuesFromDB(postFilteredList: Boolean = false, litres: Int = 1) {
        // Each of the two calls launches its own coroutine, so petrol and diesel load in parallel
        // and this outer coroutine ends as soon as both are started.
        GlobalScope.launch(Dispatchers.IO) {
            postPetrolValueFromDB(postFilteredList, litres)
            postDieselValueFromDB(postFilteredList, litres)
        }
    }

    /**
     * postPetrolValueFromDB is called only after updateDB returns, so its read sees the rows just
     * written.
     */
    fun updatePetrolPrice(jsonValues: String, litres: Int = 1) {
        GlobalScope.launch(Dispatchers.IO) {
            // The timestamp is recorded only when every entry was written.
            if (updateDB(jsonValues, true))
                SharedPrefUtil.setFuelPetrolLastRefreshed(getApplication())
            // Both petrol lists are posted, the filtered one priced for the litres.
            postPetrolValueFromDB(true, litres)
        }
    }

    fun updateDieselPrice(jsonValues: String) {
        GlobalScope.launch(Dispatchers.IO) {
            if (updateDB(jsonValues, false))
                SharedPrefUtil.setFuelDieselLastRefreshed(getApplication())
            // The defaults leave postFilteredList false, so only the full diesel list is posted
            // here.
            postDieselValueFromDB()
        }
    }

    fun getAllCitiesDetails() {
        GlobalScope.launch(Dispatchers.IO) {
            val database = AppRoomDatabase.getDatabase(getApplication())
            val petrolDetails = database?.getFuelDAO()?.getPetrolValues()
            // A null database or an empty table posts nothing, so observers keep their last value.
            if (!petrolDetails.isNullOrEmpty()) {
                allCitiesDetailsLiveData.postValue(petrolDetails as ArrayList<FuelPetrolDataObject>)
            }
        }
    }

    /**
     * Runs on its own coroutine, so a caller cannot rely on the post having happened when this
     * returns.
     */
    fun postPetrolValueFromDB(postFilteredList: Boolean = false, litres: Int = 1) {
        GlobalScope.launch(Dispatchers.IO) {
            val database = AppRoomDatabase.getDatabase(getApplication())
            val petrolDetailsDB = database?.getFuelDAO()?.getPetrolValues()
            if (!petrolDetailsDB.isNullOrEmpty()) {
                petrolListLiveData.postValue(petrolDetailsDB as ArrayList<FuelPetrolDataObject>)
                if (postFilteredList) {
                    // A null city list skips the filtered post, while an empty one posts an empty
                    // list.
                    val cities = SharedPrefUtil.getFuelCities(getApplication())
                    if (cities != null) {
                        val adapterDataObjectList = ArrayList<FuelAdapterObject>()
                        for (city in cities) {
                            for (petrolDetailsDBData in petrolDetailsDB) {
                                // Matching ignores case, and the break keeps only the first row
                                // per city; a saved city with no row is left out, and a city saved
                                // twice appears twice.
                                if (petrolDetailsDBData.city.equals(city, true)) {
                                    // A matched row with a null today or yesterday throws here,
                                    // ending this coroutine before anything filtered is posted.
                                    adapterDataObjectList.add(
                                        getAdapterDataObject(
                                            city = petrolDetailsDBData.city,
                                            today = petrolDetailsDBData.today!!,
                                            yesterday = petrolDetailsDBData.yesterday!!,
                                            litres = litres
                                        )
                                    )
                                    break
                                }
                            }
                        }
                        petrolListFilteredLiveData.postValue(adapterDataObjectList)
                    }
                }
            }
        }
    }

    fun postDieselValueFromDB(postFilteredList: Boolean = false, litres: Int = 1) {
        GlobalScope.launch(Dispatchers.IO) {
            val database = AppRoomDatabase.getDatabase(getApplication())
            val dieselDetailsDB = database?.getFuelDAO()?.getDieselValues()
            if (!dieselDetailsDB.isNullOrEmpty()) {
                dieselListLiveData.postValue(dieselDetailsDB as ArrayList<FuelDieselDataObject>)
                if (postFilteredList) {
                    val cities = SharedPrefUtil.getFuelCities(getApplication())
                    if (cities != null) {
                        val adapterDataObjectList = ArrayList<FuelAdapterObject>()
                        for (city in cities) {
                            for (dieselDetailsDBData in dieselDetailsDB) {
                                // Matching, ordering and the null rules follow the petrol path
                                // above.
                                if (dieselDetailsDBData.city.equals(city, true)) {
                                    val floatYesterday =
                                        StringUtils.extractFloatFromString(dieselDetailsDBData.yesterday!!)
                                    val floatToday =
                                        StringUtils.extractFloatFromString(dieselDetailsDBData.today!!)
                                    val priceTrend = if (floatToday > floatYesterday) 1
                                    else if (floatToday == floatYesterday) 0 else -1
                                    val adapterObject = getAdapterDataObject(
                                        city = dieselDetailsDBData.city,
                                        today = dieselDetailsDBData.today!!,
                                        yesterday = dieselDetailsDBData.yesterday!!,
                                        litres = litres
                                    )
                                    adapterDataObjectList.add(adapterObject)
                                    break
                                }
                            }
                        }
                        dieselListFilteredLiveData.postValue(adapterDataObjectList)
                    }
                }
            }
        }
    }

    /**
     * Both prices are scaled by litres before comparing, so the flag and difference describe the
     * whole amount: if the strings yield 101.5 and 102.0 with litres 2, yesterday is 203.0 and
     * today 204.0, the difference 1.0 gives "1.00" and increasedPrice is true; equal prices give
     * "0.00" and false, and a drop gives a negative string.
     */
    private fun getAdapterDataObject(city: String, today: String, yesterday: String, litres: Int): FuelAdapterObject {
        val calculationPriceYesterday = StringUtils.extractFloatFromString(yesterday) * litres
        val calculationPriceToday = StringUtils.extractFloatFromString(today) * litres
        val differenceBetweenPrice: Float = calculationPriceToday - calculationPriceYesterday
        val increasedPrice = calculationPriceToday > calculationPriceYesterday
        val displayStringToday = formatDisplayAmount(calculationPriceToday.toDouble(), "INR")
        val displayStringYesterday =
            formatDisplayAmount(calculationPriceYesterday.toDouble(), "INR")
        // Formatted with the default locale, so the decimal separator may be a comma.
        val differenceStringNumber = String.format("%.02f", differenceBetweenPrice)

        return FuelAdapterObject(
            city,
            displayStringToday,
            displayStringYesterday,
            increasedPrice,
            differenceStringNumber
        )
    }

    /**
     * The symbol comes from the given currency code, while grouping, symbol placement and
     * separators follow the device's default locale; at most two fraction digits are kept.
     */
    private fun formatDisplayAmount(dblValue: Double, currencyFormat: String): String {
        val indianFormat = NumberFormat.getCurrencyInstance()
        indianFormat.maximumFractionDigits = 2
        indianFormat.currency = Currency.getInstance(currencyFormat)
        return indianFormat.format(dblValue)
    }

    /**
     * True when every entry was written.
     */
    private fun updateDB(jsonValues: String, isPetrol: Boolean): Boolean {
        // Rows are written one at a time as they are parsed, so a missing key or bad element stops
        // the loop with earlier rows already saved and returns false; exceptions other than
        // JSONException are not caught here.
        try {
            val jsonArrayResponse = JSONArray(jsonValues)
            for (index in 0 until jsonArrayResponse.length()) {
                // Each element is read as a string and parsed again, so elements may be JSON
                // objects or strings holding them.
                val jsonObjectResponse = JSONObject(jsonArrayResponse.getString(index))
                val city = jsonObjectResponse.getString("city")
                val today = jsonObjectResponse.getString("today")
                val yesterday = jsonObjectResponse.getString("yesterday")
                if (isPetrol) {
                    updateItem(
                        FuelPetrolDataObject(
                            city,
                            today,
                            yesterday
                        )
                    )
                } else {
                    updateItem(
                        FuelDieselDataObject(
                            city,
                            today,
                            yesterday
                        )
                    )
                }
            }
            // Set after every successful parse, petrol or diesel, before the caller sets its
            // type-specific time; an empty array also reaches this point.
            SharedPrefUtil.setFuelLastRefreshed(getApplication())
            return true
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * If getDatabase returns null nothing is written and no error is raised, and updateDB still
     * returns true.
     */
    private fun updateItem(fuelObject: FuelPetrolDataObject) {
        AppRoomDatabase.getDatabase(getApplication())?.getFuelDAO()?.updatePetrol(fuelObject)
    }

    /**
     * Picked over the petrol overload by the argument's static type.
     */
    private fun updateItem(fuelObject: FuelDieselDataObject) {
        AppRoomDatabase.getDatabase(getApplication())?.getFuelDAO()?.updateDiesel(fuelObject)
    }

}
