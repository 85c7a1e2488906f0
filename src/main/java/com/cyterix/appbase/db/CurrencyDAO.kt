/*
 * Room queries for listing every currency and changing one currency's dollar rate.
 */
package com.cyterix.appbase.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CurrencyDAO {

    @Query("SELECT * FROM $CURRENCY_TABLE_NAME")
    fun getAllCurrencies(): List<CurrencyDataObject>

    /**
     * Keyed on the primary-key name, so at most one row changes, and an unknown name changes
     * nothing.
     */
    @Query("UPDATE $CURRENCY_TABLE_NAME SET ($COLUMN_VALUE_AGAINST_DOLLAR) = :value WHERE ($COLUMN_NAME = :currencyName)")
    fun updateCurrencyValue(currencyName: String?, value: Double)
}
