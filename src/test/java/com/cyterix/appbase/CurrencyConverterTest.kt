/*
 * Exercises the currency converter screen, opened through CalculatorScreens.open with the
 * currency_converter type, against rates served by the local server. The stored refresh time in
 * SharedPrefUtil steers each test: now keeps the stored rates, an hour ago keeps them until the
 * refresh label is tapped, and an untouched time leads to a fetch on opening. Screens are read as
 * a map from each row's currency code to the digits of its value, polled with waitFor for up to
 * five seconds.
 */
package com.cyterix.appbase

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.CalculatorScreens.crashes
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.number
import com.cyterix.appbase.CalculatorScreens.open
import com.cyterix.appbase.CalculatorScreens.rows
import com.cyterix.appbase.CalculatorScreens.tapRow
import com.cyterix.appbase.CalculatorScreens.text
import com.cyterix.appbase.CalculatorScreens.waitFor
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.ui.fragments.CurrencyConverterFragment
import localapi.LocalApiServer
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The currency converter, against the stand-in rates server. */
@RunWith(RobolectricTestRunner::class)
class CurrencyConverterTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalApiServer

    @Before
    fun startServer() {
        server = startLocalServer(context)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Keys come from each row's first text; values keep only digits, minus and point, so
     * "7,450.00" gives "7450.00".
     */
    private fun Activity.results() =
        rows(findViewById<RecyclerView>(R.id.recyclerCurrencyDetails)).mapValues { number(it.value.text(R.id.tvCurrencyValue)) }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.refreshedLabel() = findViewById<TextView>(R.id.tvLastRefreshed).text.toString()

    private fun labelFor(millis: Long) = String.format(
        context.getString(R.string.currency_last_refreshed), DateTime(millis).toString("dd MMMM hh:mm a"))

    @Test
    fun convertsTheFilteredCurrenciesFromTheSourceCurrency() {
        // A refresh time of now counts as fresh, so opening shows the stored rates without a
        // fetch.
        SharedPrefUtil.setCurrencyLastRefreshTime(context, System.currentTimeMillis())
        val screen = open("currency_converter")
        screen.findViewById<EditText>(R.id.etAmountToConvert).setText("100")
        // From the stored rates USD 1, INR 74.50 and EUR 0.84, an amount of 100 USD gives 7450.00
        // INR and 84.00 EUR.
        waitFor("the converted list") { screen.results() == mapOf("USD" to "100.00", "INR" to "7450.00", "EUR" to "84.00") }
        assertEquals("USD", screen.findViewById<TextView>(R.id.tvSourceCurrency).text)

        screen.tap(R.id.baseSourceContainer)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.currencyDialog).visibility)
        tapRow(screen.findViewById(R.id.recyclerCurrencySource), "INR")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.currencyDialog).visibility)
        assertEquals("INR", screen.findViewById<TextView>(R.id.tvSourceCurrency).text)
        assertEquals("INR", SharedPrefUtil.getCurrencyBaseSource(context))
        // From INR, 100 gives 100 / 74.50 = 1.342, shown as 1.34 USD, and 100 × 0.84 / 74.50 =
        // 1.127, shown as 1.13 EUR.
        waitFor("the list from INR") { screen.results() == mapOf("USD" to "1.34", "INR" to "100.00", "EUR" to "1.13") }
    }

    @Test
    fun addingAndRemovingAFilterCurrency() {
        SharedPrefUtil.setCurrencyLastRefreshTime(context, System.currentTimeMillis())
        val screen = open("currency_converter")
        waitFor("the list") { screen.results().size == 3 }

        screen.tap(R.id.fabAddFilter)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.filterContainer).visibility)
        // Tapping GBP and then EUR toggles each in the filter list: GBP is added and EUR dropped,
        // as the stored set afterwards shows.
        tapRow(screen.findViewById(R.id.recyclerFilter), "GBP")
        tapRow(screen.findViewById(R.id.recyclerFilter), "EUR")
        screen.tap(R.id.btnFilterOK)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.filterContainer).visibility)
        // No amount was typed, so the values shown are those for 1 USD.
        waitFor("GBP in place of EUR") { screen.results() == mapOf("USD" to "1.00", "INR" to "74.50", "GBP" to "0.72") }
        assertEquals(setOf("USD", "INR", "GBP"), SharedPrefUtil.getCurrencyFilterSet(context))
    }

    @Test
    fun aRefreshFromTheRatesServerUpdatesTheValuesAndTheTime() {
        // An hour-old time is recent enough that opening shows the stored rates, not the served
        // ones.
        val lastHour = System.currentTimeMillis() - 3600_000
        SharedPrefUtil.setCurrencyLastRefreshTime(context, lastHour)
        val screen = open("currency_converter")
        waitFor("the stored rates") { screen.results()["INR"] == "74.50" }
        assertEquals(labelFor(lastHour), screen.refreshedLabel())

        // The tap starts a fetch; the progress view shows until the served rates arrive, then the
        // label returns with the new time.
        screen.tap(R.id.tvLastRefreshed)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.refreshProgress).visibility)
        waitFor("the served rates") { screen.results() == mapOf("USD" to "1.00", "INR" to "83.20", "EUR" to "0.92") }
        val refreshed = SharedPrefUtil.getCurrencyLastRefreshTime(context)
        assertFalse(refreshed == lastHour)
        assertEquals(labelFor(refreshed), screen.refreshedLabel())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvLastRefreshed).visibility)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.refreshProgress).visibility)
        // requestedUrls must hold a call to the fixer.io latest endpoint carrying an access_key
        // query parameter.
        assertTrue(requestedUrls.any { it.startsWith("https://data.fixer.io/api/latest?access_key=") })
    }

    @Test
    fun aListPostedJustBeforeTheScreenClosesIsDropped() {
        SharedPrefUtil.setCurrencyLastRefreshTime(context, System.currentTimeMillis())
        val screen = open("currency_converter")
        waitFor("the list") { screen.results().size == 3 }
        val manager = screen.supportFragmentManager
        // A new screen is handed the list at once, and is gone before it can show it.
        assertEquals(emptyList<Throwable>(), crashes {
            // commitNow runs each transaction at once, so the fragment's view is destroyed before
            // idle() runs the work it posted; crashes gathers anything thrown to the
            // uncaught-exception handler meanwhile, and none is allowed.
            val again = CurrencyConverterFragment()
            manager.beginTransaction().replace(R.id.fragmentContainer, again, "calculator").commitNow()
            manager.beginTransaction().remove(again).commitNow()
            idle()
        })
    }

    @Test
    fun ratesOlderThanSixHoursAreFetchedOnOpening() {
        // No refresh time is set here, so the stored rates count as stale and opening fetches the
        // served INR rate of 83.20.
        val screen = open("currency_converter")
        waitFor("the served rates") { screen.results()["INR"] == "83.20" }
    }

    @Test
    fun withNoNetworkNothingIsFetched() {
        val stored = SharedPrefUtil.getCurrencyLastRefreshTime(context)
        // With no active network info, a check such as NetworkUtils.isNetworkAvailable reports no
        // connection.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val screen = open("currency_converter")
        waitFor("the stored rates") { screen.results()["INR"] == "74.50" }
        screen.tap(R.id.tvLastRefreshed)
        // About half a second (25 × 20 ms) with the looper idled lets a fetch finish if one had
        // started; neither the value nor the stored time may change.
        repeat(25) { Thread.sleep(20); idle() }
        assertEquals("74.50", screen.results()["INR"])
        assertEquals(stored, SharedPrefUtil.getCurrencyLastRefreshTime(context))
    }
}
