/*
 * Checks the loan compare screen, which computes EMI, interest and total for two loans side by
 * side and marks their differences. setUp starts the local API server and launches
 * ActivityEmiCalculator with the loan_compare screen type, idling so the screen is ready before
 * each test. fill() types the six inputs in a fixed order, amount, rate and tenure for loan A and
 * then for loan B. click() presses a view and idles so results are written before assertShown
 * reads them.
 */
package com.cyterix.appbase

import com.cyterix.appbase.CalculatorScreens.idle
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import localapi.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The loan compare screen. */
@RunWith(RobolectricTestRunner::class)
class LoanCompareTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalApiServer
    private lateinit var screen: Activity

    @Before
    fun setUp() {
        server = startLocalServer(app)
        server.setCallerAddress("127.0.0.2")
        // The way HomeMainFragment.startScreen starts a calculator.
        val intent = Intent(app, ActivityEmiCalculator::class.java).putExtra("extra.screen.type", "loan_compare")
        screen = Robolectric.buildActivity(ActivityEmiCalculator::class.java, intent).setup().get()
        idle()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun comparesTwoLoansWithTenureInYearsOrMonths() {
        // Loan A is 100,000 at 12 % for 1 year and loan B is 100,000 at 10 % for 2 years, with
        // tenure in years.
        fill("100000", "12", "1", "100000", "10", "2")
        click(R.id.btnCompareLoan)
        // A's EMI uses r = 1 % a month and n = 12: 100000 × 0.01 × 1.01¹² / (1.01¹² − 1) =
        // 8,884.88.
        assertShown(R.id.tvResultEMIA, "8,884.88")
        assertShown(R.id.tvResultInterestA, "6,618.55")
        assertShown(R.id.tvResultTotalA, "106,618.55")
        assertShown(R.id.tvResultEMIB, "4,614.49")
        assertShown(R.id.tvResultInterestB, "10,747.82")
        assertShown(R.id.tvResultTotalB, "110,747.82")
        // Only the larger side shows the difference.
        assertShown(R.id.tvResultEMIDiffA, "4,270.39")
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvResultEMIDiffB).visibility)
        // B pays more interest over its longer term, so the interest and total differences appear
        // on B.
        assertShown(R.id.tvResultInterestDiffB, "4,129.28")
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvResultInterestDiffA).visibility)
        assertShown(R.id.tvResultTotalDiffB, "4,129.28")

        // Switching to months rewrites both tenures: 1 and 2 years become 12 and 24.
        click(R.id.radioCompareTenureMnth)
        assertEquals(listOf("12", "24"), listOf(text(R.id.etTenureA), text(R.id.etTenureB)))
        screen.findViewById<TextView>(R.id.etTenureB).text = "36"
        click(R.id.btnCompareLoan)
        // A's EMI is unchanged, because its 12 months equal the year it had.
        assertShown(R.id.tvResultEMIA, "8,884.88")
        assertShown(R.id.tvResultEMIB, "3,226.72")
        assertShown(R.id.tvResultTotalB, "116,161.87")

        // Back in years the months are divided by 12 and shown with one decimal: 12 gives 1.0 and
        // 36 gives 3.0.
        click(R.id.radioCompareTenureYr)
        assertEquals(listOf("1.0", "3.0"), listOf(text(R.id.etTenureA), text(R.id.etTenureB)))
    }

    @Test
    fun missingAmountOrZeroRateGivesTheInvalidInputMessage() {
        // Two bad cases: A's amount empty, then B's rate zero; fields.toString() names the failing
        // case in the assertion message.
        for (fields in listOf(listOf("", "12", "1", "100000", "10", "2"), listOf("100000", "12", "1", "100000", "0", "2"))) {
            ShadowToast.reset()
            fill(*fields.toTypedArray())
            click(R.id.btnCompareLoan)
            assertEquals(fields.toString(), app.getString(R.string.emi_invalid_input), ShadowToast.getTextOfLatestToast())
        }
        // Neither refused press wrote a result.
        assertEquals("", text(R.id.tvResultEMIA))
    }

    /**
     * Values are taken by position, so fewer than six throws an index error.
     */
    private fun fill(vararg values: String) {
        val ids = listOf(R.id.etLoanAmountA, R.id.etInterestA, R.id.etTenureA, R.id.etLoanAmountB, R.id.etInterestB, R.id.etTenureB)
        ids.forEachIndexed { i, id -> screen.findViewById<TextView>(id).text = values[i] }
    }

    private fun assertShown(id: Int, amount: String) {
        val view = screen.findViewById<TextView>(id)
        assertEquals(View.VISIBLE, view.visibility)
        // The text only has to end with the amount, so anything the view puts before the figure is
        // ignored; the message shows both.
        assertTrue("${view.text} for $amount", view.text.endsWith(amount))
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        idle()
    }

}
