/*
 * Room entity for one currency row, keyed by currency name, with display name, symbol, icon and
 * rate against the dollar.
 */
package com.cyterix.appbase.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = CURRENCY_TABLE_NAME)
class CurrencyDataObject(
        @ColumnInfo(name = COLUMN_NAME) @PrimaryKey var currencyName: String,
        @ColumnInfo(name = COLUMN_DISPLAY_NAME) val displayName: String?,
        @ColumnInfo(name = COLUMN_SYMBOL) val symbol: String?,
        @ColumnInfo(name = COLUMN_ICON) val icon: String?,
        @ColumnInfo(name = COLUMN_VALUE_AGAINST_DOLLAR) val valueAgainstDollar: Double?
    ) {
    /**
     * Not a column, so Room skips it and it is empty again on every load.
     */
    @Ignore
    var displayValue = ""
}
