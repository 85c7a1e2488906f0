/*
 * Drives ActivityEmiCalculator as opened with the emi_calculator type: fields are typed, calculate
 * is tapped, the full-screen result fragment is opened, start dates are picked in the date picker
 * and loans are saved. Loans are read and cleared through the Room DAO with runBlocking on the IO
 * dispatcher, and setUp empties the table before each test. A tooltip is detected as a new latest
 * PopupWindow on the application and a banner as an AdView with children, and lists are measured
 * and laid out by hand so that row view holders exist.
 */
package com.cyterix.appbase

import com.cyterix.appbase.CalculatorScreens.crashes
import com.cyterix.appbase.CalculatorScreens.idle
import com.cyterix.appbase.CalculatorScreens.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.data.EmiBreakUpData
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.EmiDataObject
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.ui.fragments.EMICalculatorFragment
import com.cyterix.appbase.ui.fragments.EMICalculatorResultFragment
import com.cyterix.baseui.customviews.MEditText
import com.github.mikephil.charting.charts.PieChart
import com.google.android.gms.ads.AdView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localapi.LocalApiServer
import org.joda.time.DateTime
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** The EMI calculator, its result detail and the saved loans. */
@RunWith(RobolectricTestRunner::class)
class EmiCalculatorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = AppRoomDatabase.getDatabase(app)!!.getEmiDAO()!!
    private lateinit var server: LocalApiServer

    @Before
    fun setUp() {
        server = startLocalServer(app)
        server.setCallerAddress("127.0.0.2")
        // The database instance outlives a test, so loans saved by another test are removed.
        runBlocking(Dispatchers.IO) { dao.getAll().forEach { dao.delete(it.id) } }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun calculatesTheEmiWithItsChart() {
        val screen = launch()
        // 100000 at 12% a year over 12 months is a 1% monthly rate, and EMI = 100000 × 0.01 ×
        // 1.01^12 / (1.01^12 − 1) ≈ 8884.88; twelve payments total 106,618.55, of which 6,618.55
        // is interest.
        calculate(screen, "100000", "12", "12")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emiResultContainer).visibility)
        assertTrue(text(screen, R.id.tvEmiMonthly).endsWith("8,884.88"))
        assertTrue(text(screen, R.id.tvEmiInterest).endsWith("6,618.55"))
        assertTrue(text(screen, R.id.tvEmiTotal).endsWith("106,618.55"))
        assertTrue(text(screen, R.id.tvEmiLegendPrincipal).startsWith("Principal: "))
        // The chart's first slice is the interest and the second the principal.
        val slices = screen.findViewById<PieChart>(R.id.emiResultChart).data.dataSet.entries
        assertEquals(6618.55f, slices[0].value, 0.01f)
        assertEquals(100000f, slices[1].value, 0.01f)
    }

    @Test
    fun emptyOrZeroFieldGivesTheInvalidInputMessage() {
        val screen = launch()
        // Each case leaves one field empty or zero; every case must give the invalid-input toast
        // and leave the result hidden.
        for (fields in listOf(listOf("", "12", "12"), listOf("100000", "0", "12"), listOf("100000", "12", "0"))) {
            // Resetting means the latest toast belongs to this case alone.
            ShadowToast.reset()
            calculate(screen, fields[0], fields[1], fields[2])
            assertEquals(fields.toString(), app.getString(R.string.emi_invalid_input), ShadowToast.getTextOfLatestToast())
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.emiResultContainer).visibility)
    }

    @Test
    fun resultDetailRestartsAtThePickedMonthAndSavesThenUpdatesTheLoan() {
        val screen = launch()
        calculate(screen, "100000", "12", "12")
        val detail = openFullScreen(screen)
        assertTrue(text(detail.requireView(), R.id.tvResultMonthlyEmi).endsWith("8,884.88"))
        assertEquals("@12.0%", text(detail.requireView(), R.id.tvInterestDisplay))
        assertEquals("12(months)", text(detail.requireView(), R.id.tvDurationDisplay))

        val dateTip = newPopup { pickDate(detail, 2024, Calendar.MARCH, 15) }
        assertEquals(app.getString(R.string.emi_tooltip_save_loan_date_change), dateTip)
        assertEquals("Mar,2024", text(detail.requireView(), R.id.tvStartDate))
        // A March start splits the 12 months into 10 in the first year (March to December) and 2
        // in the next (January and February).
        val years = breakUp(detail)
        assertEquals(listOf("2024", "2025"), years.map { it.year })
        assertEquals(listOf(10, 2), years.map { it.monthsDetails.size })
        val first = years[0].monthsDetails[0]
        assertEquals("Mar", first.month)
        // First month: interest is 1% of 100000 = 1000, principal 8884.88 − 1000 = 7884.88,
        // balance 100000 − 7884.88 = 92115.12.
        assertEquals(1000.0, first.interest, 0.005)
        assertEquals(7884.88, first.principal, 0.005)
        assertEquals(92115.12, first.balance, 0.005)
        // A year's balance is that of its last month, and its total is the EMI times its months:
        // 10 × 8884.8789 for the first year.
        assertEquals(years[0].monthsDetails[9].balance, years[0].balance, 1e-6)
        assertEquals(10 * 8884.8789, years[0].total, 0.01)
        assertEquals("Feb", years[1].monthsDetails[1].month)
        // The last payment, in February, brings the balance to zero.
        assertEquals(0.0, years[1].monthsDetails[1].balance, 0.005)
        // All twelve months count as running because the whole loan lies before the current month
        // of the run.
        assertEquals("12/12", text(detail.requireView(), R.id.tvEMIRunning))

        click(detail.requireView(), R.id.btnSaveLoan)
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        // The save completes asynchronously, so the test polls until loanID becomes positive.
        waitFor("first save") { detail.loanID > 0 }
        val saved = loans().single()
        assertEquals(detail.loanID, saved.id)
        // Numbers are stored as strings of doubles, so 100000 becomes "100000.0".
        assertEquals(listOf("100000.0", "12.0", "12.0"), listOf(saved.amountPrincipal, saved.interestPercent, saved.loanTenure))
        // The start date is stored as epoch millis in a string; Joda-Time counts monthOfYear from
        // 1, so 3 is March, picked as Calendar.MARCH (2).
        assertEquals(2024 to 3, DateTime(saved.startDate!!.toLong()).let { it.year to it.monthOfYear })

        // A second save after a date change updates the same row: there is still a single loan,
        // with the same id and the new year.
        pickDate(detail, 2025, Calendar.JANUARY, 10)
        click(detail.requireView(), R.id.btnSaveLoan)
        waitFor("second save") { DateTime(loans().single().startDate!!.toLong()).year == 2025 }
        assertEquals(detail.loanID, loans().single().id)
    }

    @Test
    fun breakUpMarksTheCurrentMonthAndCountsMonthsUpToIt() {
        val screen = launch()
        calculate(screen, "100000", "12", "12")
        val detail = openFullScreen(screen)
        val start = DateTime().minusMonths(2)
        // The picker counts months from 0 as Calendar does, so Joda-Time's monthOfYear is lowered
        // by one.
        pickDate(detail, start.year, start.monthOfYear - 1, 1)
        val months = breakUp(detail).flatMap { it.monthsDetails }
        // Starting two months ago makes the third month (index 2) the current one, and the running
        // count 3/12 includes it.
        assertEquals(listOf(2), months.indices.filter { months[it].isCurrentMonth })
        assertEquals("3/12", text(detail.requireView(), R.id.tvEMIRunning))

        val later = DateTime().plusMonths(2)
        pickDate(detail, later.year, later.monthOfYear - 1, 1)
        // A start two months ahead gives 0/12, since no month has been reached.
        assertEquals("0/12", text(detail.requireView(), R.id.tvEMIRunning))
    }

    @Test
    fun savingAndClosingAtOnceStoresTheLoanWithoutACrash() {
        val screen = launch()
        calculate(screen, "100000", "12", "12")
        val detail = openFullScreen(screen)
        // Save and close are tapped back to back; the save must still land and nothing may reach
        // the uncaught handler, including work posted up to a second later.
        assertEquals(emptyList<Throwable>(), crashes {
            detail.requireView().findViewById<View>(R.id.btnSaveLoan).performClick()
            detail.requireView().findViewById<View>(R.id.closeBtn).performClick()
            waitFor("the save") { loans().size == 1 }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        })
    }

    @Test
    fun aRecreatedScreenKeepsOneCalculatorAndTheOpenDetail() {
        val controller = start()
        calculate(controller.get(), "100000", "12", "12")
        openFullScreen(controller.get())
        // recreate destroys and rebuilds the activity as a rotation does; the restored fragments
        // must include exactly one calculator, with the detail still showing the EMI.
        val screen = controller.recreate().get()
        idle()
        assertEquals(1, screen.supportFragmentManager.fragments.filterIsInstance<EMICalculatorFragment>().size)
        assertTrue(text(resultFragments(screen).single().requireView(), R.id.tvResultMonthlyEmi).endsWith("8,884.88"))
    }

    @Test
    fun bannerAndTooltipsKeepToTheirLimits() {
        val screen = launch()
        calculate(screen, "100000", "12", "12")
        val banners = ArrayList<Int>()
        val tips = ArrayList<String?>()
        // Across six openings a banner is expected only on the third to fifth, and the two
        // tooltips, due after 1.9 s and a further 2.3 s, only on the first three; the last six
        // entries are null.
        for (open in 1..6) {
            val detail = openFullScreen(screen)
            if (detail.requireView().findViewById<AdView>(R.id.adView).childCount > 0) banners.add(open)
            tips.add(newPopup { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)) })
            tips.add(newPopup { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300)) })
            click(detail.requireView(), R.id.closeBtn)
        }
        assertEquals(listOf(3, 4, 5), banners)
        val save = app.getString(R.string.emi_tooltip_save_loan)
        val date = app.getString(R.string.emi_tooltip_result_change_date)
        assertEquals(listOf(save, date, save, date, save, date) + List(6) { null }, tips)
    }

    @Test
    fun closingTheDetailBeforeItsTooltipsAreDueLeavesTheCalculator() {
        val screen = launch()
        calculate(screen, "100000", "12", "12")
        click(openFullScreen(screen).requireView(), R.id.closeBtn)
        // Closing before the first tooltip is due leaves no tooltip, even after 5 s.
        assertNull(newPopup { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) })
        val detail = openFullScreen(screen)
        // Closing after the first tooltip cancels the second one.
        assertEquals(app.getString(R.string.emi_tooltip_save_loan), newPopup { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)) })
        click(detail.requireView(), R.id.closeBtn)
        assertNull(newPopup { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) })
        assertTrue(resultFragments(screen).isEmpty())
        assertTrue(text(screen, R.id.tvEmiMonthly).endsWith("8,884.88"))
    }

    @Test
    fun savedLoansListOpensAndDeletesLoans() {
        val march2024 = DateTime(2024, 3, 15, 10, 0).millis.toString()
        runBlocking(Dispatchers.IO) {
            dao.addUpdate(EmiDataObject(0, "100000.0", "12.0", "12.0", march2024))
            dao.addUpdate(EmiDataObject(0, "50000.0", "10.0", "24.0", march2024))
        }
        // ids keep the DAO's order, which the list follows: row 0 is the 100000 loan.
        val ids = loans().map { it.id }
        val screen = launch()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerSavedLoans)
        click(screen.window.decorView, R.id.btnRecent)
        waitFor("list") { list.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.savedLoanView).visibility)
        val row = row(list, 0)
        assertTrue(text(row, R.id.tvPrincipalValue).endsWith("100,000"))
        assertEquals("12.0%", text(row, R.id.tvInterestValue))
        assertEquals("Mar, 2024", text(row, R.id.tvStartDateValue))

        // Deleting row 1 leaves only ids[0] in the DAO and one adapter item.
        click(row(list, 1), R.id.btnDelete)
        waitFor("delete") { loans().map { it.id } == listOf(ids[0]) }
        assertEquals(1, list.adapter!!.itemCount)

        // Tapping a saved loan hides the list and opens the detail with that loan's id and values.
        row(list, 0).performClick()
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.savedLoanView).visibility)
        val detail = resultFragments(screen).single()
        assertEquals(ids[0], detail.loanID)
        assertTrue(text(detail.requireView(), R.id.tvResultMonthlyEmi).endsWith("8,884.88"))
        assertEquals("Mar,2024", text(detail.requireView(), R.id.tvStartDate))
    }

    @Test
    fun savedLoansListShowsItsEmptyTextAndBackOnlyHidesIt() {
        val screen = launch()
        val savedLoans = screen.findViewById<View>(R.id.savedLoanView)
        click(screen.window.decorView, R.id.btnRecent)
        waitFor("empty text") { screen.findViewById<View>(R.id.tvSavedLoansEmpty).visibility == View.VISIBLE }
        // The first back press only hides the saved-loans view; once it is hidden, the second
        // finishes the activity.
        screen.onBackPressed()
        idle()
        assertEquals(View.GONE, savedLoans.visibility)
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        idle()
        assertEquals(View.GONE, savedLoans.visibility)
        assertTrue(screen.isFinishing)
    }

    // The way HomeMainFragment.startScreen starts a calculator.
    private fun launch(): ActivityEmiCalculator = start().get()

    /**
     * Builds the activity with only the screen-type extra and runs queued main-looper work; the
     * controller is returned so a test can recreate it.
     */
    private fun start(): ActivityController<ActivityEmiCalculator> {
        val intent = Intent(app, ActivityEmiCalculator::class.java).putExtra("extra.screen.type", "emi_calculator")
        val controller = Robolectric.buildActivity(ActivityEmiCalculator::class.java, intent).setup()
        idle()
        return controller
    }

    private fun calculate(screen: ActivityEmiCalculator, principal: String, interest: String, tenure: String) {
        screen.findViewById<MEditText>(R.id.etEmiPrincipal).setText(principal)
        screen.findViewById<MEditText>(R.id.etEmiInterest).setText(interest)
        screen.findViewById<MEditText>(R.id.etEmiTenure).setText(tenure)
        click(screen.window.decorView, R.id.btnCalculateEmi)
    }

    /**
     * single() fails if the tap opened no detail or more than one.
     */
    private fun openFullScreen(screen: ActivityEmiCalculator): EMICalculatorResultFragment {
        click(screen.window.decorView, R.id.btnEmiFullScreen)
        return resultFragments(screen).single()
    }

    private fun resultFragments(screen: FragmentActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<EMICalculatorResultFragment>()

    /** Taps the start date, then a day and OK in the date picker. */
    private fun pickDate(detail: EMICalculatorResultFragment, year: Int, month: Int, day: Int) {
        click(detail.requireView(), R.id.startDateContainer)
        // The picker is found by the tag it is shown with, in the detail's parent fragment
        // manager.
        val picker = detail.parentFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        picker.onDayOfMonthSelected(year, month, day)
        click(picker.requireView(), com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)
    }

    private fun breakUp(detail: EMICalculatorResultFragment): List<EmiBreakUpData> {
        // Each group of the expandable list is one year of the break-up.
        val adapter = detail.requireView().findViewById<ExpandableListView>(R.id.lvBreakUpList).expandableListAdapter
        return (0 until adapter.groupCount).map { adapter.getGroup(it) as EmiBreakUpData }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Measuring and laying out at 1080×1920 binds the rows so that a view holder exists for
        // the position; !! fails if it does not.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of a tooltip newly shown during action, or null. */
    private fun newPopup(action: () -> Unit): String? {
        // Identity comparison spots a new popup even when its text equals the previous one; the
        // cast requires the content view to be a TextView.
        val before: PopupWindow? = shadowOf(app).latestPopupWindow
        action()
        val after = shadowOf(app).latestPopupWindow
        return if (after != null && after !== before) (after.contentView as TextView).text.toString() else null
    }

    /**
     * Room by default refuses queries on the main thread, so the DAO call runs on the IO
     * dispatcher.
     */
    private fun loans(): List<EmiDataObject> = runBlocking(Dispatchers.IO) { dao.getAll() }

    /**
     * Each click idles the main looper so posted work finishes before the next step.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(screen: ActivityEmiCalculator, id: Int) = text(screen.window.decorView, id)
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

}
