/*
 * Drives the gold rate screen under Robolectric and checks the per-city prices its list shows.
 * Each test opens the screen with open("gold_rate") and waits until the four saved cities' rows
 * are bound. It then acts through taps, the amount field or direct calls on the page's JavaScript
 * bridge. prices() turns every row into four numbers and marks() reads whether each change is
 * coloured as a rise, so assertions compare plain values. Bridge calls go through bridgeCall,
 * which runs them on a separate thread and joins it before the test waits for the list to catch
 * up.
 */
package com.cyterix.appbase

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.number
import com.cyterix.appbase.CalculatorScreens.open
import com.cyterix.appbase.CalculatorScreens.rows
import com.cyterix.appbase.CalculatorScreens.tapRow
import com.cyterix.appbase.CalculatorScreens.text
import com.cyterix.appbase.CalculatorScreens.waitFor
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.models.GoldRateModel
import com.cyterix.appbase.ui.fragments.GoldRateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Gold rates of the saved cities, and the rates page's bridge. */
@RunWith(RobolectricTestRunner::class)
class GoldRateTest {

    /** Per city: 22 ct, its change, 24 ct, its change, as numbers. */
    private fun Activity.prices() = rows(findViewById<RecyclerView>(R.id.recyclerGoldDetails)).mapValues { (_, row) ->
        listOf(R.id.tv22CTLabel, R.id.tv22PriceChange, R.id.tv24CTLabel, R.id.tv24PriceChange).map { number(row.text(it)) }
    }

    /** The 22 ct and 24 ct marks of the city: true for up. */
    private fun Activity.marks(city: String): List<Boolean> {
        // getValue throws when the city has no row, so a missing city fails here instead of being
        // compared as null.
        val row = rows(findViewById(R.id.recyclerGoldDetails)).getValue(city)
        val up = ContextCompat.getColor(this, R.color.gold_price_change_up)
        return listOf(R.id.tv22PriceChange, R.id.tv24PriceChange).map {
            val change = row.findViewById<TextView>(it)
            // Both rises and falls must show the change with a left-hand drawable (index 0 of the
            // compound drawables); only the text colour tells up from down.
            assertEquals(View.VISIBLE, change.visibility)
            assertTrue(change.compoundDrawables[0] != null)
            // Any colour other than the up colour reads as false, so the down colour itself is
            // never checked.
            change.currentTextColor == up
        }
    }

    private fun Activity.tap(id: Int) {
        // Idling after the click lets work the click posted to the main looper run before the next
        // assertion reads the screen.
        findViewById<View>(id).performClick()
        idle()
    }

    /** Calls the bridge on a thread of its own, as the WebView's bridge thread does. */
    private fun bridgeCall(call: () -> Unit) = Thread(call).apply { start() }.join()

    @Test
    fun showsTheSavedCitiesPricesForTheChosenUnitAndAmount() {
        val screen = open("gold_rate")
        // The four saved cities must be present before any price is read, since the later
        // assertions look rows up by these names.
        waitFor("the saved cities") { screen.prices().keys == setOf("Chennai", "Mumbai", "Delhi", "Bangalore") }
        // Before a unit or amount is chosen, Chennai shows 4454 and 4859 with a change of 5 on
        // each.
        assertEquals(listOf("4454", "5", "4859", "5"), screen.prices()["Chennai"])
        // Captured before the unit changes, so the end of the test can compare against it; !!
        // fails the test if the model has not published a list yet.
        val shown = ViewModelProvider(screen).get(GoldRateModel::class.java).goldListLiveData.value!!

        // Tapping the unit field opens the unit dialog, and choosing a row closes it again and
        // shows only the short unit name.
        screen.tap(R.id.unitTypeContainer)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.unitTypeDialog).visibility)
        tapRow(screen.findViewById(R.id.recyclerUnitType), "Pavan (8 Grams)")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.unitTypeDialog).visibility)
        assertEquals("Pavan", screen.findViewById<TextView>(R.id.tvSelectedUnit).text)
        // Setting the amount is enough to recalculate, with no button pressed; Chennai then reads
        // 4454 × 16 = 71264 and 4859 × 16 = 77744, with changes of 5 × 16 = 80.
        screen.findViewById<EditText>(R.id.etGoldAmount).setText("2")

        // 2 pavan are 16 grams; stored prices are for 10 grams.
        waitFor("16 grams") { screen.prices()["Chennai"] == listOf("71264", "80", "77744", "80") }
        // Divided by 16, Mumbai's figures are 4615 and 4715 with a change of −5 each; the negative
        // change gives both a down mark below.
        assertEquals(listOf("73840", "-80", "75440", "-80"), screen.prices()["Mumbai"])
        assertEquals(listOf(true, true), screen.marks("Chennai"))
        assertEquals(listOf(false, false), screen.marks("Mumbai"))
        // An unchanged price counts as up.
        assertEquals(listOf("74080", "0", "80800", "0"), screen.prices()["Delhi"])
        // Delhi's 74080 and 80800 are 4630 × 16 and 5050 × 16.
        assertEquals(listOf(true, true), screen.marks("Delhi"))
        // The list shown first is left as it was.
        assertEquals("4454", number(shown.single { it.city == "Chennai" }.displayValue22CT))
    }

    @Test
    fun addingAndRemovingACity() {
        val screen = open("gold_rate")
        // Four rows are the starting saved cities, which the add and remove steps below change.
        waitFor("the saved cities") { screen.prices().size == 4 }

        // The add button opens the city filter, and a row chosen there is applied only once OK is
        // tapped.
        screen.tap(R.id.fabAddCity)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cityFilterContainer).visibility)
        tapRow(screen.findViewById(R.id.recyclerCityFilter), "Kolkata")
        screen.tap(R.id.btnAddCityOK)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cityFilterContainer).visibility)
        // Kolkata joins the list with 4670 and 4940 and a change of −5 on each.
        waitFor("Kolkata's prices") { screen.prices()["Kolkata"] == listOf("4670", "-5", "4940", "-5") }
        // The added city's own page is fetched for its change.
        assertEquals(GoldRateFragment.URL_ALL + "Kolkata.html",
            shadowOf(screen.findViewById<WebView>(R.id.wvGoldRateCity)).lastLoadedUrl)

        // Choosing a city that is already saved and confirming removes it rather than adding it
        // twice.
        screen.tap(R.id.fabAddCity)
        tapRow(screen.findViewById(R.id.recyclerCityFilter), "Chennai")
        screen.tap(R.id.btnAddCityOK)
        waitFor("Chennai removed") { screen.prices().keys == setOf("Mumbai", "Delhi", "Bangalore", "Kolkata") }
        // The removal is persisted: the city set read back from shared preferences matches the
        // list, Kolkata included.
        assertEquals(setOf("Mumbai", "Delhi", "Bangalore", "Kolkata"), SharedPrefUtil.getGoldCities(screen))
    }

    @Test
    fun theBridgeCallbacksUpdateThePricesAndTheirMarks() {
        val screen = open("gold_rate")
        waitFor("the saved cities") { screen.prices().size == 4 }
        val page = screen.findViewById<WebView>(R.id.wvGoldRate)
        // The main page starts on URL_ALL with network loads allowed, so its script can run and
        // call back.
        assertEquals(GoldRateFragment.URL_ALL, shadowOf(page).lastLoadedUrl)
        assertFalse(page.settings.blockNetworkLoads)
        // The object the fragment registered under the name JSInterface; the test calls its
        // methods as the page script would.
        val bridge = shadowOf(page).getJavascriptInterface("JSInterface") as GoldRateFragment.JavaScriptInterface

        // Prices arrive as rupee strings with thousands separators, and the figure shown is a
        // tenth of the rupee amount: 45,000 shows as 4500.
        bridgeCall { bridge.onCityGoldValuesReceived("""[{"city":"Chennai","c_22":"₹ 45,000","c_24":"₹ 49,000"},""" +
                """{"city":"Mumbai","c_22":"₹ 46,000","c_24":"₹ 47,000"}]""") }
        // Each change equals the new price less the earlier price minus its change: 4500 − (4454 −
        // 5) = 51 and 4900 − (4859 − 5) = 46.
        waitFor("all cities' prices") { screen.prices()["Chennai"] == listOf("4500", "51", "4900", "46") }
        // Mumbai works the same way: 4600 − (4615 + 5) = −20 and 4700 − (4715 + 5) = −20.
        assertEquals(listOf("4600", "-20", "4700", "-20"), screen.prices()["Mumbai"])
        assertEquals(listOf(false, false), screen.marks("Mumbai"))
        // Then the saved cities' pages are walked one by one.
        val firstCityPage = shadowOf(page).lastLoadedUrl
        // Only the suffix is checked, so the test does not depend on which saved city is visited
        // first.
        assertTrue(firstCityPage, firstCityPage.endsWith(".html"))

        // A city's own reply carries today's and yesterday's prices, and the change is today less
        // yesterday, a tenth of the rupee difference: 44,000 − 45,000 gives −100 and 49,100 −
        // 49,000 gives 10.
        bridgeCall { bridge.onCityValueReceived("Chennai", """{"ct_22_today":"₹ 44,000","ct_22_yesterday":"₹ 45,000",""" +
                """"ct_24_today":"₹ 49,100","ct_24_yesterday":"₹ 49,000"}""") }
        waitFor("Chennai's change") { screen.prices()["Chennai"] == listOf("4400", "-100", "4910", "10") }
        // Mixed directions give mixed marks: the 22 ct change is down and the 24 ct change is up.
        assertEquals(listOf(false, true), screen.marks("Chennai"))
        // The city reply moves the page on to a different address.
        assertNotEquals(firstCityPage, shadowOf(page).lastLoadedUrl)
    }
}
