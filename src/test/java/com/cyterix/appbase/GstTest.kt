/*
 * Checks the GST calculator screen by typing into or dragging its inputs, pressing its add or
 * remove button and reading the formatted results. open() starts the screen, press() clicks and
 * idles the main looper so results are written before they are read, and text() reads any TextView
 * as a string. Amounts show with thousands separators and rates with one decimal after an @.
 */
package com.cyterix.appbase

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.cyterix.appbase.CalculatorScreens.drag
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The GST calculator. */
@RunWith(RobolectricTestRunner::class)
class GstTest {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.press(id: Int) {
        findViewById<TextView>(id).performClick()
        idle()
    }

    @Test
    fun addsAndRemovesGst() {
        val screen = open("gst_calculator")
        screen.findViewById<EditText>(R.id.etGSTInitialAmount).setText("1000")
        screen.findViewById<EditText>(R.id.etGSTInterest).setText("18")

        // Adding 18 % to 1000 gives GST 180, split evenly into CGST and SGST of 90 at half the
        // rate, 9 %, for a total of 1000 + 180 = 1,180.
        screen.press(R.id.btnAddGST)
        assertEquals("1,000", screen.text(R.id.tvResultNetAmount))
        assertEquals("180", screen.text(R.id.tvResultGSTValue))
        assertEquals("@18.0%", screen.text(R.id.tvResultGSTRate))
        assertEquals("90", screen.text(R.id.tvResultCGSTRateValue))
        assertEquals("90", screen.text(R.id.tvResultSGSTRateValue))
        assertEquals("@9.0%", screen.text(R.id.tvResultSGSTRate))
        assertEquals("1,180", screen.text(R.id.tvResultTotalValue))

        // Removing takes out the GST an inclusive 1000 holds: 1000 * 18 / 118.
        screen.press(R.id.btnRemoveGST)
        assertEquals("152.54", screen.text(R.id.tvResultGSTValue))
        // The removed GST is again halved, 152.54 / 2 = 76.27, and what remains is 1000 − 152.54 =
        // 847.46.
        assertEquals("76.27", screen.text(R.id.tvResultCGSTRateValue))
        assertEquals("847.46", screen.text(R.id.tvResultTotalValue))
    }

    @Test
    fun anEmptyOrZeroFieldGivesTheInvalidInputMessage() {
        val screen = open("gst_calculator")
        val invalid = screen.getString(R.string.emi_invalid_input)
        // Only the rate is filled, so the empty amount alone brings up the message.
        screen.findViewById<EditText>(R.id.etGSTInterest).setText("18")
        screen.press(R.id.btnAddGST)
        assertEquals(invalid, ShadowToast.getTextOfLatestToast())

        // Toasts are cleared before each step so the next read sees only the toast that step
        // raised.
        ShadowToast.reset()
        screen.findViewById<EditText>(R.id.etGSTInitialAmount).setText("1000")
        screen.findViewById<EditText>(R.id.etGSTInterest).setText("0")
        // A zero rate is refused on the remove path as well, and no total is written.
        screen.press(R.id.btnRemoveGST)
        assertEquals(invalid, ShadowToast.getTextOfLatestToast())
        assertEquals("", screen.text(R.id.tvResultTotalValue))

        ShadowToast.reset()
        screen.findViewById<EditText>(R.id.etGSTInterest).setText("5")
        screen.press(R.id.btnAddGST)
        // With a valid rate no toast appears, and 5 % on 1000 totals 1,050.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("1,050", screen.text(R.id.tvResultTotalValue))
    }

    @Test
    fun draggingTheRulersWritesTheirFields() {
        val screen = open("gst_calculator")
        // The amount ruler writes its value into the field without separators.
        drag(screen.findViewById(R.id.rulerAmount), 3)
        assertEquals("3000", screen.text(R.id.etGSTInitialAmount))
        drag(screen.findViewById(R.id.rulerInterest), 12)
        assertEquals("12.0", screen.text(R.id.etGSTInterest))
        // The rate ruler moves one percent per step: 12 and then −7 leave 5.0.
        drag(screen.findViewById(R.id.rulerInterest), -7)
        assertEquals("5.0", screen.text(R.id.etGSTInterest))

        // Ruler-written fields are used like typed ones: 5 % on 3000 gives 3,150.
        screen.press(R.id.btnAddGST)
        assertEquals("3,150", screen.text(R.id.tvResultTotalValue))
    }
}
