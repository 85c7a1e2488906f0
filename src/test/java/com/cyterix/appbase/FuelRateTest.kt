/*
 * Checks the fuel-rate screen's per-city prices under Robolectric, using the CalculatorScreens
 * helpers to open it and read its rows. Each test opens the screen, waits until the city rows show
 * the expected numbers, then changes the litres, the fuel type or the city set. Prices are
 * compared as formatted strings for today, yesterday and the change, and all three scale with the
 * entered litres. The city set is also read back from SharedPrefUtil to check that it was saved.
 */
package com.cyterix.appbase

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.number
import com.cyterix.appbase.CalculatorScreens.open
import com.cyterix.appbase.CalculatorScreens.rows
import com.cyterix.appbase.CalculatorScreens.tapRow
import com.cyterix.appbase.CalculatorScreens.text
import com.cyterix.appbase.CalculatorScreens.waitFor
import com.cyterix.appbase.db.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Fuel prices of the saved cities. */
@RunWith(RobolectricTestRunner::class)
class FuelRateTest {

    /** Per city: today's and yesterday's price for the litres, and the change, as numbers. */
    private fun Activity.prices() = rows(findViewById<RecyclerView>(R.id.recyclerFuelDetails)).mapValues { (_, row) ->
        listOf(R.id.tvTodayLabel, R.id.tvYesterdayLabel, R.id.tvTodayPriceChange).map { number(row.text(it)) }
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.fuelType() = findViewById<TextView>(R.id.tvSelectedUnit).text.toString()

    @Test
    fun pricesForTheLitresEnteredAndSwitchingTheFuelType() {
        // Opened with a list holding "diesel", the screen is expected to show the diesel label and
        // diesel prices.
        val screen = open("fuel_rate", arrayListOf("diesel"))
        waitFor("diesel prices") { screen.prices().keys == setOf("Chennai", "Mumbai", "New Delhi", "Bangalore") }
        assertEquals(screen.getString(R.string.fuel_label_diesel), screen.fuelType())
        // With no litres entered, Chennai shows 93.26 on both days, so the change is 0.00.
        assertEquals(listOf("93.26", "93.26", "0.00"), screen.prices()["Chennai"])

        screen.findViewById<EditText>(R.id.etFuelAmount).setText("2")
        // Entering 2 doubles every figure: 93.26 × 2 = 186.52.
        waitFor("2 litres of diesel") { screen.prices()["Chennai"] == listOf("186.52", "186.52", "0.00") }
        // The change is today minus yesterday for the litres: 190.80 − 190.38 = 0.42.
        assertEquals(listOf("190.80", "190.38", "0.42"), screen.prices()["Mumbai"])

        screen.tap(R.id.fuelTypeContainer)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fuelTypeDialog).visibility)
        tapRow(screen.findViewById(R.id.recyclerFuelType), "Petrol")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fuelTypeDialog).visibility)
        // For 2 litres of petrol, 98.96 × 2 = 197.92 and 98.88 × 2 = 197.76, so the change is
        // 0.16, twice the one-litre 0.08 in the default-city test.
        waitFor("2 litres of petrol") { screen.prices()["Chennai"] == listOf("197.92", "197.76", "0.16") }
        assertEquals(screen.getString(R.string.fuel_label_petrol), screen.fuelType())
        // A rise is shown in the warning colour.
        val change = rows(screen.findViewById(R.id.recyclerFuelDetails)).getValue("Chennai").findViewById<TextView>(R.id.tvTodayPriceChange)
        assertEquals(ContextCompat.getColor(screen, R.color.gold_price_change_down), change.currentTextColor)
    }

    @Test
    fun aRecreatedScreenKeepsTheFuelTypeItShowed() {
        open("fuel_rate", arrayListOf("diesel"))
        // Recreates the activity opened above through the shared controller, so the fuel type must
        // survive the recreation.
        val screen = CalculatorScreens.controller.recreate().get()
        waitFor("diesel prices") { screen.prices()["Chennai"] == listOf("93.26", "93.26", "0.00") }
        assertEquals(screen.getString(R.string.fuel_label_diesel), screen.fuelType())
    }

    @Test
    fun addingAndRemovingACityWithPetrolByDefault() {
        // Opened without a fuel list, the screen falls back to petrol.
        val screen = open("fuel_rate")
        waitFor("petrol prices") { screen.prices().size == 4 }
        assertEquals(screen.getString(R.string.fuel_label_petrol), screen.fuelType())
        assertEquals(listOf("98.96", "98.88", "0.08"), screen.prices()["Chennai"])

        screen.tap(R.id.fabAddCity)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cityFilterContainer).visibility)
        // Tapping a city toggles it: Kolkata is added, and Mumbai, already saved, is removed.
        tapRow(screen.findViewById(R.id.recyclerCityFilter), "Kolkata")
        tapRow(screen.findViewById(R.id.recyclerCityFilter), "Mumbai")
        screen.tap(R.id.btnAddCityOK)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cityFilterContainer).visibility)
        waitFor("Kolkata in place of Mumbai") { screen.prices().keys == setOf("Chennai", "New Delhi", "Bangalore", "Kolkata") }
        assertEquals(listOf("98.64", "98.30", "0.34"), screen.prices()["Kolkata"])
        // The saved city set must match what the screen now shows.
        assertEquals(setOf("Chennai", "New Delhi", "Bangalore", "Kolkata"), SharedPrefUtil.getFuelCities(screen))
    }
}
