/*
 * Runs the launched home screen under Robolectric with a local API server set as the app's network
 * service, started and stopped around every test. Tests start ActivityMain, then either click grid
 * tiles and links and inspect the intent each click starts, or call the price loader's JavaScript
 * bridge directly and read the prices it stored through Room. The bridge callbacks move the loader
 * page from petrol to diesel to the gold page, and tests follow that chain by the WebView's last
 * loaded address. The ad tests read AdManager's full_screen_ad counter, which showing the
 * interstitial resets.
 */
package com.cyterix.appbase

import com.cyterix.appbase.CalculatorScreens.crashes
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.waitFor
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyterix.ads.AdManager
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.ui.activities.ActivityFeedback
import com.cyterix.appbase.ui.activities.ActivityMain
import com.cyterix.appbase.ui.fragments.FuelRateFragment
import com.cyterix.appbase.ui.fragments.GoldRateFragment
import com.cyterix.appbase.ui.fragments.HomeFinanceFragment
import com.cyterix.appbase.ui.fragments.HomeInfoLoaderFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localapi.LocalApiServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** The launched home screen: its tiles, its price loader and its full-screen ad. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    /**
     * The application context shared by the server, the database reads and the ad counter.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalApiServer
    private lateinit var home: ActivityMain

    @Before
    fun startServer() {
        // startLocalServer replaces AppContext's appApiService, so it runs before any activity is
        // built.
        server = startLocalServer(app)
        server.setCallerAddress("127.0.0.2")
    }

    @After
    fun stopServer() = server.stop()

    private fun start(): ActivityMain {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // whatever those steps posted to the main looper.
        home = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        return home
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has no bound holder, and
     * !! then fails the test.
     */
    private fun gridTile(position: Int): View =
        home.findViewById<RecyclerView>(R.id.recyclerMainItems).findViewHolderForAdapterPosition(position)!!.itemView

    /** Clicks the view and hands back the ActivityEmiCalculator intent it started. */
    private fun opened(view: View): android.content.Intent {
        view.performClick()
        idle()
        // nextStartedActivity removes and returns the oldest launch not yet taken, so each call
        // sees only the launch its click caused.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivityEmiCalculator::class.java.name, intent.component!!.className)
        return intent
    }

    private fun screenOf(view: View) = opened(view).getStringExtra("extra.screen.type")

    /**
     * Room refuses queries on the main thread unless allowed, so database reads run on the IO
     * dispatcher while runBlocking holds the test until they return.
     */
    private fun <T> onIo(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun tilesOpenTheirScreensFinanceLinkSwitchesTabFeedbackOpens() {
        start()
        // Grid positions 0 to 5 map, in order, to these screen types.
        assertEquals(
            listOf("emi_calculator", "loan_compare", "gst_calculator", "gold_rate", "currency_converter", "sip_calculator"),
            (0 until 6).map { screenOf(gridTile(it)) })

        // The diesel price link opens the fuel screen with the diesel type as its only extra.
        val diesel = opened(home.findViewById(R.id.tvDiselPrice))
        assertEquals("fuel_rate", diesel.getStringExtra("extra.screen.type"))
        assertEquals(listOf(FuelRateFragment.SELECTED_FUEL_TYPE_DIESEL), diesel.getStringArrayListExtra("extra.screen.extras"))
        assertEquals("gold_rate", screenOf(home.findViewById(R.id.tvGoldRate)))
        assertEquals("currency_converter", screenOf(home.findViewById(R.id.tvDollarPrice)))

        // This link starts no activity; it switches the pager to page 1, selects the finance tab
        // and leaves HomeFinanceFragment resumed.
        home.findViewById<View>(R.id.tvCoronaResource).performClick()
        idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.homeViewPager).currentItem)
        assertTrue(home.findViewById<View>(R.id.btnTabFinance).isSelected)
        assertFalse(home.findViewById<View>(R.id.btnTabHome).isSelected)
        assertTrue(home.supportFragmentManager.fragments.filterIsInstance<HomeFinanceFragment>().single().isResumed)

        // Read without idling, so the feedback launch is recorded during the click itself.
        home.findViewById<View>(R.id.btnFeedback).performClick()
        assertEquals(ActivityFeedback::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** The rows as the fuel page script hands them over: a JSON array of JSON strings. */
    private fun fuelRows(city: String, today: String, yesterday: String) =
        JSONArray(listOf(JSONObject(mapOf("city" to city, "today" to today, "yesterday" to yesterday)).toString())).toString()

    /**
     * Each reads today's price for one city; single() fails when the city has no row or more than
     * one.
     */
    private fun petrol(city: String) = onIo { AppRoomDatabase.getDatabase(app)!!.getFuelDAO()!!.getPetrolValues().single { it.city == city }.today }
    private fun diesel(city: String) = onIo { AppRoomDatabase.getDatabase(app)!!.getFuelDAO()!!.getDieselValues().single { it.city == city }.today }
    private fun gold22(city: String) = onIo { AppRoomDatabase.getDatabase(app)!!.goldRateDAO()!!.getAllCityRates()!!.single { it!!.city == city }!!.carrot22 }

    /**
     * The WebView that loads the price pages lives in HomeInfoLoaderFragment; single() fails if
     * that fragment is missing or present twice.
     */
    private fun loaderWebView(): WebView =
        home.supportFragmentManager.fragments.filterIsInstance<HomeInfoLoaderFragment>().single()
            .requireView().findViewById(R.id.wvFuelPrice)

    /** Calls the bridge as the WebView does, off the main thread. */
    private fun bridge(call: HomeInfoLoaderFragment.JavaScriptInterface.() -> Unit) {
        val js = shadowOf(loaderWebView()).getJavascriptInterface("JSInterface") as HomeInfoLoaderFragment.JavaScriptInterface
        // join() waits only for the callback itself; work it posts to the main thread may still be
        // pending, which is why the tests wait afterwards.
        thread { js.call() }.join()
    }

    private fun lastUrl() = shadowOf(loaderWebView()).lastLoadedUrl

    @Test
    fun bridgeCallbacksWritePricesAndMoveTheChainOn() {
        start()
        // The chain starts on the petrol page.
        assertEquals("https://www.goodreturns.in/petrol-price.html", lastUrl())

        bridge { onPetrolPrice(fuelRows("Mumbai", "₹ 111.11", "₹ 110.00")) }
        // A petrol reply both stores the row and loads the diesel page, and the test waits for
        // both.
        waitFor("petrol price") { petrol("Mumbai") == "₹ 111.11" && lastUrl() == "https://www.goodreturns.in/diesel-price.html" }
        waitFor("petrol tile") { home.findViewById<TextView>(R.id.tvPetrolPrice).text.contains("111.11") }

        bridge { onDieselPrice(fuelRows("Mumbai", "₹ 99.99", "₹ 98.00")) }
        // The diesel reply moves the chain on to the gold page, URL_ALL.
        waitFor("diesel price") { diesel("Mumbai") == "₹ 99.99" && lastUrl() == GoldRateFragment.URL_ALL }

        bridge { onCityGoldValuesReceived("""[{"city":"Mumbai","c_22":"₹ 48,000","c_24":"₹ 49,000"},{"city":"Delhi","c_22":"₹ 47,500","c_24":"₹ 48,500"}]""") }
        // Gold rows are read right after the bridge thread is joined, with no waiting, so the test
        // expects them stored by the time onCityGoldValuesReceived returns.
        assertEquals("₹ 48,000", gold22("Mumbai"))
        assertEquals("₹ 47,500", gold22("Delhi"))
    }

    @Test
    fun aNullResultStillMovesOnAndABadRowStopsTheRowsAfterIt() {
        start()
        // Even a null petrol result moves the chain on to the diesel page.
        bridge { onPetrolPrice(null) }
        waitFor("diesel page") { lastUrl() == "https://www.goodreturns.in/diesel-price.html" }

        // Three rows: a good Chennai row, a Kolkata row with only its city, and a good Mumbai row;
        // JSONArray(...)[0] takes out the JSON string that fuelRows wrapped.
        val rows = JSONArray().put(JSONArray(fuelRows("Chennai", "₹ 93.93", "₹ 93.00"))[0])
            .put("{\"city\":\"Kolkata\"}")
            .put(JSONArray(fuelRows("Mumbai", "₹ 1.11", "₹ 1.00"))[0])
        bridge { onDieselPrice(rows.toString()) }
        // Chennai, which comes before the bad row, is stored, and the chain still reaches the gold
        // page.
        waitFor("diesel row and gold page") { diesel("Chennai") == "₹ 93.93" && lastUrl() == GoldRateFragment.URL_ALL }
        // Mumbai, after the bad row, does not get the new price; single() here still needs a
        // Mumbai diesel row already in the database.
        assertTrue(diesel("Mumbai") != "₹ 1.11")
    }

    @Test
    fun gridLaunchesCountUntilTheInterstitialShowsAndResetsTheCount() {
        start()
        // Six launches of the same tile raise the counter to 6 without showing an ad.
        repeat(6) { gridTile(2).performClick(); idle() }
        assertEquals(6, AdManager.getAdCounter(app, "full_screen_ad"))
        assertNull(ShadowDialog.getLatestDialog())

        // The seventh launch shows the ad.
        gridTile(2).performClick()
        idle()
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        // The dialog's content is a single TextView reading Ad, which is clicked below to close
        // it.
        assertEquals("Ad", (ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())
        assertEquals(0, AdManager.getAdCounter(app, "full_screen_ad"))

        // Once closed, the next ad loads and shows after as many launches.
        ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        idle()
        assertFalse(ad.isShowing)
        // Seven more launches, counted from 0 again, bring up a new dialog instance rather than
        // the old one.
        repeat(7) { gridTile(2).performClick(); idle() }
        val next = ShadowDialog.getLatestDialog()
        assertTrue(next !== ad && next.isShowing)
    }

    @Test
    fun bridgeCallsAfterTheHomeScreenClosedDoNoHarm() {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        home = controller.get()
        idle()
        // The bridge object is taken before destroy() so it can still be called once the activity
        // and its fragments are gone.
        val js = shadowOf(loaderWebView()).getJavascriptInterface("JSInterface") as HomeInfoLoaderFragment.JavaScriptInterface
        controller.destroy()
        // The block must raise no throwable, on the bridge threads or while idling.
        assertEquals(emptyList<Throwable>(), crashes {
            thread { js.onPetrolPrice(fuelRows("Mumbai", "₹ 111.11", "₹ 110.00")) }.join()
            thread { js.onDieselPrice(fuelRows("Mumbai", "₹ 99.99", "₹ 98.00")) }.join()
            idle()
        })
        // The late replies are still written to the database.
        waitFor("the prices still stored") { petrol("Mumbai") == "₹ 111.11" && diesel("Mumbai") == "₹ 99.99" }
    }

    @Test
    fun aCountCarriedOverShowsTheAdOnceItHasLoaded() {
        // The counter is raised to 6 before the activity exists.
        repeat(6) { AdManager.increaseAdFreeCount(app, "full_screen_ad") }
        start()
        gridTile(0).performClick()
        // The click raises the counter to 7 at once, but the dialog only appears after idling.
        assertEquals(7, AdManager.getAdCounter(app, "full_screen_ad"))
        assertNull(ShadowDialog.getLatestDialog())
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Showing the ad resets the counter.
        assertEquals(0, AdManager.getAdCounter(app, "full_screen_ad"))
    }
}
