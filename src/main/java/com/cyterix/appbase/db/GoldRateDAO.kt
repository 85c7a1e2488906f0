/*
 * Room queries on the gold rate table: read every city's row, or rewrite one city's prices matched
 * by city name.
 */
package com.cyterix.appbase.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface GoldRateDAO {
    @Query("SELECT * FROM $GOLD_RATE_TABLE_NAME")
    fun getAllCityRates(): List<GoldRateDataObject?>?

    @Query("UPDATE $GOLD_RATE_TABLE_NAME SET ($COLUMN_PRICE_22CT, $COLUMN_PRICE_24CT) = (:carrot_22, :carrot_24) WHERE ($COLUMN_CITY = :cityName)")
    fun updateCityRates(cityName: String?, carrot_22: String?, carrot_24: String?)

    /**
     * Sets all four prices in one statement, so yesterday's and today's values move together,
     * whereas updateCityRates changes only today's pair.
     */
    @Query("UPDATE $GOLD_RATE_TABLE_NAME SET ($COLUMN_PRICE_22CT_YESTERDAY, $COLUMN_PRICE_24CT_YESTERDAY, $COLUMN_PRICE_22CT, $COLUMN_PRICE_24CT) = (:carrot_22_yesterday, :carrot_24_yesterday, :carrot_22_today, :carrot_24_today) WHERE ($COLUMN_CITY = :cityName)")
    fun updatePriceChange(
        cityName: String?, carrot_22_yesterday: String?, carrot_24_yesterday: String?,
        carrot_22_today: String?, carrot_24_today: String?
    )
}
