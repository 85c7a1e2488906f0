package com.cyterix.appbase

import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.waitFor
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.network.AppApiService
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.utils.StringsHelper
import localapi.LocalApiServer
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Response
import java.util.concurrent.atomic.AtomicInteger

/** The currency sign from the country of the location server, cached in the preferences. */
@RunWith(RobolectricTestRunner::class)
class CurrencySignTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalApiServer
    /**
     * Atomic because doGet and execute may run on threads other than the test's.
     */
    private val requested = AtomicInteger()
    private val answered = AtomicInteger()

    /** The local server, with the app's API service counting the requests made and answered. */
    @Before
    fun startServer() {
        StringsHelper.setCurrencyCharCache(null)
        server = startLocalServer(app)
        val api = AppContext.getInstance(app).appApiService
        AppContext.getInstance(app).appApiService = object : AppApiService {
            override fun doGet(url: String, queryParams: Map<String, String>): Call<ResponseBody> {
                requested.incrementAndGet()
                val call = api.doGet(url, queryParams)
                // Delegation forwards every Call member to the real call and replaces only
                // execute, which counts once the response returns; a call sent with enqueue would
                // not be counted as answered.
                return object : Call<ResponseBody> by call {
                    override fun execute(): Response<ResponseBody> = call.execute().also { answered.incrementAndGet() }
                }
            }
        }
    }

    @After
    fun stopServer() {
        server.stop()
        StringsHelper.setCurrencyCharCache(null)
    }

    private fun openGst(): ActivityEmiCalculator {
        val intent = Intent(app, ActivityEmiCalculator::class.java).putExtra("extra.screen.type", "gst_calculator")
        val activity = Robolectric.buildActivity(ActivityEmiCalculator::class.java, intent).setup().get()
        idle()
        return activity
    }

    @Test
    fun indiaCachesTheRupeeSignAndAmountsShowIt() {
        val gst = openGst()
        waitFor("the cached sign") { SharedPrefUtil.getCurrencySymbol(app) == "\u20b9" }

        // 1000 at 18% gives a total that must begin with the cached rupee sign and a space.
        gst.findViewById<EditText>(R.id.etGSTInitialAmount).setText("1000")
        gst.findViewById<EditText>(R.id.etGSTInterest).setText("18")
        gst.findViewById<TextView>(R.id.btnAddGST).performClick()
        idle()
        assertTrue(gst.findViewById<TextView>(R.id.tvResultTotalValue).text.startsWith("\u20b9 "))
    }

    @Test
    fun anotherCountryCachesNothingSoTheNextStartAsksAgain() {
        server.setCallerAddress("127.0.0.2")
        openGst()
        waitFor("the first answer") { answered.get() == 1 }
        openGst()
        waitFor("the second answer") { answered.get() == 2 }
        assertNull(SharedPrefUtil.getCurrencySymbol(app))
    }

    @Test
    fun aFreshCacheIsShownWithoutARequest() {
        SharedPrefUtil.setCurrencySymbol(app, "\u20b9")
        SharedPrefUtil.setCurrencySymbolLastRefreshTime(app)
        openGst()
        assertEquals("\u20b9", StringsHelper.getCurrencyCharCache())
        // The pause gives a background request time to start; doGet must still have been called
        // zero times.
        Thread.sleep(200)
        assertEquals(0, requested.get())
    }
}
