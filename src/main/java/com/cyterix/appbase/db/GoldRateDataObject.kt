/*
 * Room entity for one city's 22CT and 24CT gold prices, today and yesterday, plus unstored fields
 * that hold values for display.
 */
package com.cyterix.appbase.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = GOLD_RATE_TABLE_NAME)
class GoldRateDataObject(
        @ColumnInfo(name = COLUMN_CITY) @PrimaryKey var city: String,
        @ColumnInfo(name = COLUMN_PRICE_22CT) val carrot22: String?,
        @ColumnInfo(name = COLUMN_PRICE_24CT) val carrot24: String?,
        @ColumnInfo(name = COLUMN_PRICE_22CT_YESTERDAY) val price22Yesterday: String?,
        @ColumnInfo(name = COLUMN_PRICE_24CT_YESTERDAY) val price24Yesterday: String?
    ) {
    @Ignore
    var displayValue22CT = ""

    @Ignore
    var displayValue24CT = ""

    @Ignore
    var displayValue22CTYesterday = ""

    @Ignore
    var displayValue24CTYesterday = ""

    @Ignore
    var is22CtUp = false

    @Ignore
    var is24CtUp = false
}
