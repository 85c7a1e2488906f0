package com.cyterix.appbase.db

import android.content.Context
import android.content.SharedPreferences
import com.cyterix.common.persistent.SharedPrefUtils

object SharedPrefUtil {

    /**
     * Every helper in this object reads and writes this one private preferences file. Renaming it
     * would orphan every value that is already stored.
     */
    private val SHARED_PREF_NAME = "finance.app"
    private val TAG = SharedPrefUtil::class.java.simpleName

    /**
     * Opens the same file the typed helpers use. The filter methods edit it through this.
     */
    fun getPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    // get string value from shared-pref
    fun getStringValue(context: Context?, key: String, defaultValue: String?): String? {
        // A null context makes every getter return its default and every setter do nothing,
        // without any error.
        if (context == null) {
            return defaultValue
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getString(key, defaultValue)
    }

    // save string value to shared-pref
    fun setStringValue(context: Context?, key: String, value: String) {
        if (context == null) {
            return
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        // commit writes to disk before returning, so a read right after this call sees the new
        // value.
        prefs.edit().putString(key, value).commit()
    }

    // get boolean value from shared-pref
    fun getBoolean(context: Context?, key: String, defaultValue: Boolean): Boolean {
        if (context == null) {
            return defaultValue
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(key, defaultValue)
    }

    // save boolean value to shared-pref
    fun setBooleanValue(context: Context?, key: String, value: Boolean) {
        if (context == null) {
            return
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(key, value).commit()
    }

    // get integer value from shared-pref
    fun getIntValue(context: Context?, key: String, defaultValue: Int): Int {
        if (context == null) {
            return defaultValue
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(key, defaultValue)
    }

    // save integer value to shared-pref
    fun setIntegerValue(context: Context?, key: String, value: Int) {
        if (context == null) {
            return
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        prefs.edit().putInt(key, value).commit()
    }

    // get long value from shared-pref
    fun getLongValue(context: Context?, key: String, defaultValue: Long): Long {
        if (context == null) {
            return defaultValue
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getLong(key, defaultValue)
    }

    // save long value to shared-pref
    fun setLongValue(context: Context?, key: String, value: Long) {
        if (context == null) {
            return
        }
        val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        prefs.edit().putLong(key, value).commit()
    }

    // set user's base currency name, like USD, INR, AUD
    fun setCurrencyBaseSource(context: Context, currencySource: String) {
        setStringValue(context, "currency.source.name", currencySource)
    }

    // get user's base currency name, defaults to USD
    fun getCurrencyBaseSource(context: Context): String? {
        return getStringValue(context, "currency.source.name", "USD")
    }

    // set the value of the base currency, stored as a string
    fun setCurrencyBaseSourceValue(context: Context, value: Double) {
        // Stored as text through Double.toString. For example, 74.5 is saved as "74.5" and parses
        // back to exactly 74.5.
        setStringValue(context, "currency.source.value", value.toString())
    }

    // get the value of the base currency, defaults to 1
    fun getCurrencyBaseSourceValue(context: Context): Double {
        val currVal = getStringValue(context, "currency.source.value", "1")
        return currVal!!.toDouble()
    }

    // set the amount to convert, stored as the raw bits of the double
    fun setCurrencyValueToConvert(context: Context, value: Double) {
        // The full 64-bit pattern is kept, so the value round-trips exactly, including NaN and
        // -0.0.
        setLongValue(context, "currency.source.value.amount", value.toRawBits())
    }

    // get the amount to convert, defaults to 1.0
    fun getCurrencyValueToConvert(context: Context): Double {
        // The default is the bit pattern of 1.0 (0x3FF0000000000000), so an unset key decodes to
        // 1.0.
        return java.lang.Double.longBitsToDouble(
            getLongValue(
                context,
                "currency.source.value.amount",
                1.0.toRawBits()
            )
        )
    }

    // add new user's currency type filter, like USD, INR
    // this is helpul to filter the currency list based on user's interest
    fun addCurrencyFilter(context: Context, newCurrencyType : String) : MutableSet<String>? {
        // Adding a currency that is already present leaves the set unchanged but still rewrites
        // it.
        val prefs = getPref(context).edit()
        // When the key is absent, this is the default USD, INR, EUR set, so the first add stores
        // those three plus the new one.
        val set = getCurrencyFilterSet(context)
        if (set != null) {
            if (!set.contains(newCurrencyType)) {
                set.add(newCurrencyType)
            }
        }
        //noinspection ApplySharedPref
        prefs.remove("currency.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("currency.filter.set", set).commit()
        // Returns the same set that was written, so callers can refresh their list without reading
        // it again.
        return set
    }

    /**
     * Removes a currency from the filter. Removing one that is not in the set still rewrites the
     * set unchanged.
     */
    fun removeCurrencyFilter(context: Context, currencyToRemove : String) : MutableSet<String>? {
        val prefs = getPref(context).edit()
        // Clearing the key and then writing the set are two separate synchronous commits on the
        // same editor.
        val set = getCurrencyFilterSet(context)

        if (set != null) {
            if (set.contains(currencyToRemove)) {
                set.remove(currencyToRemove)
            }
        }

        //noinspection ApplySharedPref
        prefs.remove("currency.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("currency.filter.set", set).commit()
        return set
    }

    // get the set of user's interested currencies, which can be used to filter
    // the currency rates list
    fun getCurrencyFilterSet(context: Context): MutableSet<String>? {
        // Returns USD, INR, EUR until a filter set has been saved under this key.
        val prefs = getPref(context)
        return prefs.getStringSet(
            "currency.filter.set",
            mutableSetOf("USD", "INR", "EUR")
        )
    }

    // get the currency data last refresh attempt time
    fun getCurrencyLastRefreshTime(context: Context): Long {
        // The fixed default is returned until setCurrencyLastRefreshTime has stored a time.
        return getLongValue(context, "currency.last.refresh", 1614778023000L)
    }

    // save the currency data last refresh attempt time
    fun setCurrencyLastRefreshTime(context: Context, time: Long) {
        setLongValue(context, "currency.last.refresh", time)
    }

    //------------------------------------------------------------------------------------------------------------
    // gold and fuel related shared pref information
    //------------------------------------------------------------------------------------------------------------

    /**
     * Saving and fetching the user's city list for gold details
     */

    // add new user interested city to get gold rate details
    // this is helpul to filter the overall gold details based on user's interest city
    fun addGoldFilter(context: Context, newCity: String): MutableSet<String>? {
        // Follows the same clear-then-write sequence as addCurrencyFilter, using the gold key.
        val prefs = getPref(context).edit()
        // The default cities apply until the first save, so the first add stores Chennai, Mumbai,
        // Delhi, Bangalore plus the new city.
        val set = getGoldCities(context)
        if (set != null) {
            if (!set.contains(newCity)) {
                set.add(newCity)
            }
        }
        //noinspection ApplySharedPref
        prefs.remove("gold.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("gold.filter.set", set).commit()
        return set
    }

    // remove user's interested gold city
    fun removeGoldCity(context: Context, cityName: String): MutableSet<String>? {
        val prefs = getPref(context).edit()
        val set = getGoldCities(context)

        if (set != null) {
            if (set.contains(cityName)) {
                set.remove(cityName)
            }
        }

        //noinspection ApplySharedPref
        prefs.remove("gold.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("gold.filter.set", set).commit()
        return set
    }

    // get the set of interested cities list, which can be used to filter
    // the gold prices list
    fun getGoldCities(context: Context): MutableSet<String>? {
        // The gold defaults use "Delhi", while the fuel defaults use "New Delhi". The two city
        // sets are kept under separate keys.
        val prefs = getPref(context)
        return prefs.getStringSet(
            "gold.filter.set",
            mutableSetOf("Chennai", "Mumbai", "Delhi", "Bangalore")
        )
    }

    // get the gold data last refresh attempt time
    fun getGoldLastRefreshed(context: Context): Long {
        return getLongValue(context, "gold.last.refreshed", 1615314609711L)
    }

    /**
     * Always stores the current time. No timestamp can be passed in.
     */
    fun setGoldLastRefreshed(context: Context) {
        setLongValue(context, "gold.last.refreshed", System.currentTimeMillis())
    }

    /**
     * Refresh time of the gold base info
     */

    // get the gold base info last refresh attempt time
    fun getGoldBaseInfoLastRefreshed(context: Context): Long {
        // This is a separate key from gold.last.refreshed, so the base info and the gold rates age
        // independently.
        return getLongValue(context, "gold.last.refreshed.basic", 1615314609711L)
    }

    fun setGoldBaseInfoLastRefreshed(context: Context) {
        setLongValue(context, "gold.last.refreshed.basic", System.currentTimeMillis())
    }

    /**
     * Saving and fetching the user's city list for fuel details
     */

    // add new user interested city to get Fuel rate details
    // this is helpul to filter the overall fuel details based on user's interest city
    fun addFuelFilter(context: Context, newCity: String): MutableSet<String>? {
        val prefs = getPref(context).edit()
        val set = getFuelCities(context)
        if (set != null) {
            if (!set.contains(newCity)) {
                set.add(newCity)
            }
        }
        //noinspection ApplySharedPref
        prefs.remove("fuel.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("fuel.filter.set", set).commit()
        return set
    }

    // remove user's interested Fuel city
    fun removeFuelCity(context: Context, cityName: String): MutableSet<String>? {
        val prefs = getPref(context).edit()
        val set = getFuelCities(context)

        if (set != null) {
            if (set.contains(cityName)) {
                set.remove(cityName)
            }
        }

        //noinspection ApplySharedPref
        prefs.remove("fuel.filter.set").commit()
        //noinspection ApplySharedPref
        prefs.putStringSet("fuel.filter.set", set).commit()
        return set
    }

    // get the set of interested cities list, which can be used to filter
    // the fuel prices list
    fun getFuelCities(context: Context): MutableSet<String>? {
        val prefs = getPref(context)
        // Returns Chennai, Mumbai, New Delhi, Bangalore until a fuel city set has been saved.
        return prefs.getStringSet(
            "fuel.filter.set",
            mutableSetOf("Chennai", "Mumbai", "New Delhi", "Bangalore")
        )
    }

    // get the fuel data last refresh attempt time
    fun getFuelLastRefreshed(context: Context): Long {
        return getLongValue(context, "fuel.last.refreshed", 1615314609711L)
    }

    fun setFuelLastRefreshed(context: Context) {
        setLongValue(context, "fuel.last.refreshed", System.currentTimeMillis())
    }

    // get the fuel petrol data last refresh attempt time
    fun getFuelPetrolLastRefreshed(context: Context): Long {
        // Petrol and diesel each have their own key, apart from fuel.last.refreshed, so each can
        // be refreshed separately.
        return getLongValue(context, "fuel.last.refreshed.petrol", 1615314609711L)
    }

    fun setFuelPetrolLastRefreshed(context: Context) {
        setLongValue(context, "fuel.last.refreshed.petrol", System.currentTimeMillis())
    }

    // get the fuel diesel data last refresh attempt time
    fun getFuelDieselLastRefreshed(context: Context): Long {
        return getLongValue(context, "fuel.last.refreshed.diesel", 1615314609711L)
    }

    fun setFuelDieselLastRefreshed(context: Context) {
        setLongValue(context, "fuel.last.refreshed.diesel", System.currentTimeMillis())
    }

    // save the user's id
    fun setUserID(context: Context, userID : String) {
        // Stored through SharedPrefUtils rather than this object's helpers. Read it back with
        // getUserID, not getStringValue.
        SharedPrefUtils.getInstance(context).putStringValue("quotes.profile.user.id", userID)
    }

    // get the saved user id, empty if none was saved
    fun getUserID(context: Context) : String {
        return SharedPrefUtils.getInstance(context).getStringValue(
            "quotes.profile.user.id",
            ""
        )
    }

    // save the currency symbol
    fun setCurrencySymbol(context: Context, currencySymbol : String) {
        SharedPrefUtils.getInstance(context).putStringValue(
            "quotes.currency.symbol",
            currencySymbol
        )
    }

    // get the user's currency symbol
    fun getCurrencySymbol(context: Context) : String? {
        // The default is null, so callers must handle a symbol that has not been saved yet.
        return SharedPrefUtils.getInstance(context).getStringValue(
            "quotes.currency.symbol",
            null
        )
    }

    // currency symbol last refreshed time
    fun getCurrencySymbolLastRefreshTime(context: Context): Long {
        // The fixed default is returned until setCurrencySymbolLastRefreshTime has run.
        return getLongValue(context, "currency.symbol.refresh", 1614778023000L)
    }

    fun setCurrencySymbolLastRefreshTime(context: Context) {
        setLongValue(context, "currency.symbol.refresh", System.currentTimeMillis())
    }

    // last time when we checked if app is updated or not
    fun getAppVersionCheckLastRefreshTime(context: Context): Long {
        return getLongValue(context, "app.version.update.time", 1614778023000L)
    }

    // set current time as last refresh time for app version update check
    fun setAppVersionCheckLastRefreshTime(context: Context) {
        setLongValue(context, "app.version.update.time", System.currentTimeMillis())
    }
}
