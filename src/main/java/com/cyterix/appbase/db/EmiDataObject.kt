/*
 * Room entity for a saved loan, with principal, interest, tenure and start date kept as nullable
 * strings rather than numbers.
 */
package com.cyterix.appbase.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = EMI_TABLE_NAME)
class EmiDataObject(
    @ColumnInfo(name = COLUMN_ID) @PrimaryKey(autoGenerate = true) var id: Int,
    @ColumnInfo(name = COLUMN_AMOUNT_PRINCIPAL) val amountPrincipal: String?,
    @ColumnInfo(name = COLUMN_INTEREST_PERCENT) val interestPercent: String?,
    @ColumnInfo(name = COLUMN_LOAN_TENURE) val loanTenure: String?,
    @ColumnInfo(name = COLUMN_START_DATE) val startDate: String?
)
