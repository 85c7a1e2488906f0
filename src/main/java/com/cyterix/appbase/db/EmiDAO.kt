package com.cyterix.appbase.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EmiDAO {
    @Query("SELECT * FROM $EMI_TABLE_NAME")
    fun getAll(): MutableList<EmiDataObject>

    /**
     * With REPLACE, an existing id is overwritten, so a saved loan is updated in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addUpdate(emiDataObject: EmiDataObject?): Long

    @Query("DELETE FROM $EMI_TABLE_NAME WHERE ($COLUMN_ID = :id)")
    fun delete(id: Int)
}
