/*
 * Reads the petrol and diesel city tables whole and writes one row at a time.
 */
package com.cyterix.appbase.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FuelDAO {
    @Query("SELECT * FROM $FUEL_PETROL_TABLE_NAME")
    fun getPetrolValues(): MutableList<FuelPetrolDataObject>

    @Query("SELECT * FROM $FUEL_DIESEL_TABLE_NAME")
    fun getDieselValues(): MutableList<FuelDieselDataObject>

    /**
     * REPLACE turns the insert into an upsert keyed by city, adding new cities and overwriting
     * existing ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updatePetrol(petrolDataObject: FuelPetrolDataObject?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateDiesel(dieselDataObject: FuelDieselDataObject?)
}
