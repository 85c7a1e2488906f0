package com.cyterix.appbase.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Remote API behind AppContext: a GET to an absolute URL, answering the raw body.
 */
interface AppApiService {
    @GET
    fun doGet(@Url url: String, @QueryMap queryParams: Map<String, String>): Call<ResponseBody>
}
