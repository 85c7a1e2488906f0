/*
 * Declares the app's Room database over six entity tables and exposes one DAO per table group.
 * getDatabase lazily builds a single shared instance, prefilled from a bundled asset file, and
 * databaseWriteExecutor offers four threads for database work off the main thread.
 */
package com.cyterix.appbase.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Database(
    entities = [CurrencyDataObject::class, GoldRateDataObject::class, FuelPetrolDataObject::class,
        FuelDieselDataObject::class, EmiDataObject::class, WebsitesDataObject::class],
    version = 1,
    exportSchema = false
)
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun currencyDAO(): CurrencyDAO?
    abstract fun goldRateDAO(): GoldRateDAO?
    abstract fun getFuelDAO(): FuelDAO?
    abstract fun getEmiDAO(): EmiDAO?
    abstract fun getWebsitesDAO(): WebsitesDAO?

    companion object {
        @Volatile
        private var INSTANCE: AppRoomDatabase? = null
        private const val NUMBER_OF_THREADS = 4
        val databaseWriteExecutor: ExecutorService
                = Executors.newFixedThreadPool(NUMBER_OF_THREADS)

        fun getDatabase(context: Context): AppRoomDatabase? {
            if (INSTANCE == null) {
                synchronized(AppRoomDatabase::class.java) {
                    // Rechecked under the lock so two threads that both saw null don't build two
                    // databases; @Volatile makes the assignment visible to the unlocked check
                    // above.
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(
                                        context.applicationContext,
                                        AppRoomDatabase::class.java, "currency.db"
                                    ).createFromAsset("currency_converter/data.db").build()
                    }
                }
            }
            return INSTANCE
        }
    }
}
