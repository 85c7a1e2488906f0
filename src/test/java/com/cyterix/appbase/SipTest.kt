/*
 * Checks the SIP calculator screen: typed or ruler-set inputs, the tenure unit switch, the result
 * texts and the pie chart of invested money against returns. open() starts the screen, and press()
 * clicks and idles the main looper so results are written before they are read. slices() reads the
 * chart's entries in order, invested first and returns second. Invalid input is checked through
 * the latest toast and the chart staying hidden.
 */
package com.cyterix.appbase

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyterix.appbase.CalculatorScreens.drag
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.open
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The SIP calculator. */
@RunWith(RobolectricTestRunner::class)
class SipTest {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.press(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.slices() =
        findViewById<PieChart>(R.id.resultChartSip).data.dataSet.entries.map { it.value.toDouble() }

    @Test
    fun typedFieldsInYearsGiveInvestedReturnsAndTotalWithTheChart() {
        val screen = open("sip_calculator")
        screen.findViewById<EditText>(R.id.etSIPAmount).setText("1000")
        screen.findViewById<EditText>(R.id.etSipInterest).setText("12")
        screen.findViewById<EditText>(R.id.etSipDuration).setText("1")
        // 1000 a month at 12 % for 1 year means 12 payments, so 12,000 invested.
        screen.press(R.id.btnCalculateSIP)

        assertEquals("12,000", screen.text(R.id.tvResultInvestedAmountValue))
        // The total matches monthly compounding with each payment at the start of its month: 1000
        // × (1.01¹² − 1) / 0.01 × 1.01 = 12,809.33, so returns are 12,809.33 − 12,000 = 809.33.
        assertEquals("809.33", screen.text(R.id.tvResultEstimatedValue))
        assertEquals("12,809.33", screen.text(R.id.tvResultSipTotalValue))
        // The legend is the returns string resource filled with the same formatted returns.
        assertEquals(screen.getString(R.string.sip_result_returns_legend, "809.33"), screen.text(R.id.tvResultIndicatorEstimated))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.resultChartSip).visibility)
        val slices = screen.slices()
        // The slices hold the amounts as numbers, compared with a 0.01 tolerance.
        assertEquals(12000.0, slices[0], 0.01)
        assertEquals(809.33, slices[1], 0.01)
    }

    @Test
    fun rulersInMonthsGiveTheResultAndSwitchingUnitsConvertsTheDuration() {
        val screen = open("sip_calculator")
        // The rulers start at 4 (thousand), 10 years and 20 %.
        assertEquals("4000", screen.text(R.id.etSIPAmount))
        assertEquals("10.0", screen.text(R.id.etSipDuration))
        assertEquals("20.0", screen.text(R.id.etSipInterest))

        // Switching to months multiplies the duration by 12: 10 years become 120.0.
        screen.press(R.id.radioSipTenureMnth)
        assertEquals("120.0", screen.text(R.id.etSipDuration))
        assertEquals(screen.getString(R.string.emi_tenure_months), screen.text(R.id.tvSipTenureType))
        // In months each duration step is one month, 120 − 12 = 108, and each amount step is a
        // thousand, 4000 + 1000 = 5000.
        drag(screen.findViewById(R.id.rulerSipDuration), -12)
        assertEquals("108.0", screen.text(R.id.etSipDuration))
        drag(screen.findViewById(R.id.rulerSipAmount), 1)
        assertEquals("5000", screen.text(R.id.etSIPAmount))

        screen.press(R.id.btnCalculateSIP)
        // Invested is 5000 × 108 = 540,000, and the total is that plus the returns: 540,000 +
        // 972,971.12.
        assertEquals("540,000", screen.text(R.id.tvResultInvestedAmountValue))
        assertEquals("972,971.12", screen.text(R.id.tvResultEstimatedValue))
        assertEquals("1,512,971.12", screen.text(R.id.tvResultSipTotalValue))
        assertEquals(540000.0, screen.slices()[0], 0.01)

        // 108 months back in years: the half-year ruler stands at 18, which is 9 years.
        screen.press(R.id.radioSipTenureYr)
        assertEquals("9.0", screen.text(R.id.etSipDuration))
        assertEquals(screen.getString(R.string.emi_tenure_year), screen.text(R.id.tvSipTenureType))
        // In years each step is half a year: 9.0 + 0.5 = 9.5.
        drag(screen.findViewById(R.id.rulerSipDuration), 1)
        assertEquals("9.5", screen.text(R.id.etSipDuration))
    }

    @Test
    fun aZeroAmountOrRateGivesTheInvalidInputMessage() {
        val screen = open("sip_calculator")
        // Only the rate is zeroed; the amount and duration keep their ruler start values.
        screen.findViewById<EditText>(R.id.etSipInterest).setText("0")
        screen.press(R.id.btnCalculateSIP)
        assertEquals(screen.getString(R.string.emi_invalid_input), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.resultChartSip).visibility)

        ShadowToast.reset()
        screen.findViewById<EditText>(R.id.etSipInterest).setText("12")
        // With a valid rate again, the emptied amount alone brings the message back, and the chart
        // stays hidden.
        screen.findViewById<EditText>(R.id.etSIPAmount).setText("")
        screen.press(R.id.btnCalculateSIP)
        assertEquals(screen.getString(R.string.emi_invalid_input), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.resultChartSip).visibility)
    }
}
