/*
 * Room entity holding one city's petrol price for today and yesterday as nullable strings, with
 * the city as primary key.
 */
package com.cyterix.appbase.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = FUEL_PETROL_TABLE_NAME
)
class FuelPetrolDataObject(
        @ColumnInfo(name = COLUMN_CITY) @PrimaryKey var city: String,
        @ColumnInfo(name = COLUMN_VALUE_TODAY) val today: String?,
        @ColumnInfo(name = COLUMN_VALUE_YESTERDAY) val yesterday: String?
    )
