package com.cyterix.appbase

import android.content.Context
import com.cyterix.appbase.network.AppApiService
import localapi.LocalApiServer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The URLs the app asked for, before they are sent to the local server. */
val requestedUrls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

/** Starts the stand-in web server of stubs/ and points the app's AppContext.appApiService at it. */
fun startLocalServer(context: Context): LocalApiServer {
    val server = LocalApiServer()
    val base = server.start()
    AppContext.getInstance(context.applicationContext).appApiService = Retrofit.Builder()
        .baseUrl(base)
        .client(OkHttpClient.Builder().addInterceptor { requestedUrls.add(it.request().url().toString()); it.proceed(it.request()) }
            .addInterceptor(server.interceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppApiService::class.java)
    return server
}
