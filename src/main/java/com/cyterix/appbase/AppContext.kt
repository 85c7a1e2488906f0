/*
 * Keeps one shared AppContext per process, built from a Context, which sets up a Retrofit client
 * for the fixer.io API with Gson conversion and exposes it as appApiService.
 */
package com.cyterix.appbase

import android.content.Context
import com.cyterix.appbase.network.AppApiService
import com.cyterix.common.utils.SingletonHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppContext private constructor(val context: Context) {

    /**
     * The private constructor is handed to SingletonHolder, so instances come only through the
     * companion.
     */
    companion object : SingletonHolder<AppContext, Context>(::AppContext)

    // Remote API
    var appApiService: AppApiService

    init {
        appApiService = Retrofit.Builder()
            .baseUrl("http://data.fixer.io/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AppApiService::class.java)
    }
}
