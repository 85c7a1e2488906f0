/*
 * Shows a computed loan's EMI result on a full-screen page: summary text views and a pie chart
 * filled by EmiResultDisplayer, a month-by-month repayment schedule grouped by year, a start-date
 * picker, and a button that stores the loan in the Room database. The loan's result, start time in
 * milliseconds and row id come in through the constructor and go through the saved-instance
 * Bundle, so they survive re-creation. onActivityCreated sets up the chart, wires the listeners in
 * init, then calls displayResult, which passes the start date to setBreakUpAdapter. That method
 * rebuilds the schedule with calculateBreakUp and creates or refreshes the list adapter. A newly
 * picked date rewrites loanStartTime, and the next save stores that value.
 */
package com.cyterix.appbase.ui.fragments

import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.github.mikephil.charting.charts.PieChart
import com.google.android.gms.ads.AdView
import com.cyterix.ads.BannerAdHandler
import com.cyterix.appbase.ConstantsAd
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiBreakUpData
import com.cyterix.appbase.data.EmiBreakUpMonthly
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.EmiDataObject
import com.cyterix.appbase.models.UIUpdateModel
import com.cyterix.appbase.ui.ToolTipManager
import com.cyterix.appbase.ui.adapters.BreakUpExpandableAdapter
import com.cyterix.appbase.ui.views.MExpandedListView
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.baseui.utils.Utils
import com.cyterix.common.HardWareUtils
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.StringUtils
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * A loanID of 0 or below marks a loan with no stored row; the first save adopts the new row id so
 * later saves pass it back.
 */
class EMICalculatorResultFragment(var emiResultData: EmiResultData = EmiResultData(0.0, 0.0, 0.0, 0.0, 0.0, 0.0), var loanStartTime: Long = System.currentTimeMillis(), var loanID: Int = 0) : Fragment(R.layout.fr_emi_calculator_result_detail) {

    /**
     * Created on the first setBreakUpAdapter call and reused afterwards, so later date changes
     * refresh its data instead of replacing the list's adapter.
     */
    private var breakUpExpandableAdapter: BreakUpExpandableAdapter? = null

    var uiUpdateModel: UIUpdateModel? = null

    private val TAG: String = EMICalculatorResultFragment::class.java.simpleName

    companion object {
        /**
         * Set true when the result is shown and set false in the shown code only by the close
         * button.
         */
        var IS_VISIBLE: Boolean = false

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created fragment is built with empty values; the loan shown comes back here.
        savedInstanceState?.getDoubleArray("emi.result")?.let {
            emiResultData = EmiResultData(it[0], it[1], it[2], it[3], it[4], it[5])
            loanStartTime = savedInstanceState.getLong("emi.start")
            loanID = savedInstanceState.getInt("emi.loan.id")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The element order must match the positions onCreate reads back into EmiResultData, or
        // the restored fields would be swapped.
        outState.putDoubleArray("emi.result", with(emiResultData) { doubleArrayOf(amountPrincipal, interestPercent, loanTenure, monthlyEmi, totalAmount, amountInterest) })
        outState.putLong("emi.start", loanStartTime)
        outState.putInt("emi.loan.id", loanID)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        IS_VISIBLE = true

        // The chart is initialised before displayResult draws the result into it.
        EmiResultDisplayer.initChart(requireView().findViewById<PieChart>(R.id.resultChart))
        // Skipped when no UIUpdateModel has been assigned.
        uiUpdateModel?.notifyEmiUIEvent(UIUpdateModel.EMI_UI_EVENT.FULL_SCREEN_OPEN)
        init()
        displayResult(emiResultData)
    }

    private var previousGroup = -1

    private fun init() {
        val adView: AdView = requireView().findViewById<AdView>(R.id.adView)
        BannerAdHandler(context!!, "result_details", adView).let {
            it.setAdFreeLimit(ConstantsAd.LIMIT_EMI_RESULT_AD)
            it.setResetAfterLimit(ConstantsAd.LIMIT_EMI_RESULT_AD_EXTRA)
            // The ad handler is set up with the ConstantsAd limits and its count is increased
            // before the intro tooltips are scheduled.
            it.increaseCount(true)

            showIntroTooltip()
        }

        requireView().findViewById<ImageButton>(R.id.closeBtn).setOnClickListener {
            // The fragment is popped at once, and then listeners are told the full-screen view
            // closed.
            parentFragmentManager.popBackStackImmediate()
            IS_VISIBLE = false
            uiUpdateModel?.notifyEmiUIEvent(UIUpdateModel.EMI_UI_EVENT.FULL_SCREEN_CLOSED)
        }

        requireView().findViewById<LinearLayout>(R.id.startDateContainer).setOnClickListener {
            val now: Calendar = Calendar.getInstance()
            val dpd = DatePickerDialog.newInstance(
                { view, year, monthOfYear, dayOfMonth ->
                    setBreakUpAdapter(year, monthOfYear + 1, dayOfMonth)
                    // A changed date means the stored copy is out of date, so the icon goes back
                    // from "done" to the bookmark.
                    requireView().findViewById<ImageButton>(R.id.btnSaveLoan).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_emi_bookmark))
                    animateSaveBtn()
                    // Int.MAX_VALUE is passed as maxCount, so this hint has no practical cap,
                    // unlike the intro hint's 3.
                    showSaveTooltip(getString(R.string.emi_tooltip_save_loan_date_change), "save_loan_date_change", Int.MAX_VALUE)
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
            )
            dpd.show(parentFragmentManager!!, "Datepickerdialog")
        }

        requireView().findViewById<ImageButton>(R.id.btnSaveLoan).setOnClickListener {
            requireView().findViewById<ImageButton>(R.id.btnSaveLoan).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_save_loan_done))
            // The write outlives the screen, so it takes the application's context; the animation
            // belongs to this view and is dropped with it.
            val appContext = requireContext().applicationContext
            val viewScope = viewLifecycleOwner.lifecycleScope
            GlobalScope.launch(Dispatchers.IO) {
                AppRoomDatabase.getDatabase(appContext)?.getEmiDAO()?.let {
                    // Every field is stored as a string, and the start time is stored as
                    // milliseconds.
                    val rowId = it.addUpdate(EmiDataObject(loanID, emiResultData.amountPrincipal.toString(), emiResultData.interestPercent.toString(), emiResultData.loanTenure.toString(), loanStartTime.toString()))
                    // Only a fresh loan takes the returned id; a loan that already has an id keeps
                    // it.
                    if (loanID <= 0 && rowId > 0) {
                        loanID = rowId.toInt()
                    }

                }

                viewScope.launch(Dispatchers.Main) {
                    animateSaveBtn()
                }
            }
            // Vibration and toast run straight away, without waiting for the database write to
            // finish.
            HardWareUtils.vibrate(context!!, 40)
            Utils.showToast(context!!, R.string.saved)
        }
    }

    internal fun animateSaveBtn() {
        // The button shrinks to nothing in 200 ms, then grows back in another 200 ms.
        requireView().findViewById<ImageButton>(R.id.btnSaveLoan).animate().scaleY(0f).scaleX(0f).setDuration(200).withEndAction {
            // The screen may have closed while the button shrank.
            (view ?: return@withEndAction).findViewById<ImageButton>(R.id.btnSaveLoan).animate().scaleY(1F).scaleX(1F).setDuration(200).start()
        }.start()
    }

    private fun displayResult(emiResultData: EmiResultData) {
        EmiResultDisplayer.displayResult(emiResultData, requireView().findViewById(R.id.tvResultMonthlyEmi),
            requireView().findViewById<MTextView>(R.id.tvResultInterest),
                requireView().findViewById<MTextView>(R.id.tvResultTotal),
                requireView().findViewById<MTextView>(R.id.tvLegendInterest),
                requireView().findViewById<MTextView>(R.id.tvLegendPrincipal),
                requireView().findViewById<PieChart>(R.id.resultChart))

        // The raw Double is printed, so an interestPercent of 12 shows as "@12.0%".
        requireView().findViewById<MTextView>(R.id.tvInterestDisplay).setText("@" + emiResultData.interestPercent + "%")
        requireView().findViewById<MTextView>(R.id.tvDurationDisplay).setText("" + StringUtils.limitDecimals(emiResultData.loanTenure, 0) + "(months)")

        // The stored start time is split into year, month and day. setBreakUpAdapter then rebuilds
        // loanStartTime from these values together with the current time of day.
        setBreakUpAdapter(DateTime(loanStartTime).year().get(), DateTime(loanStartTime).monthOfYear().get(),
                DateTime(loanStartTime).dayOfMonth().get())

    }

    private fun displayStartDateText(monthOfYear: Int, year: Int) {
        requireView().findViewById<MTextView>(R.id.tvStartDate)
                .setText("" + DateTime().withMonthOfYear(monthOfYear).monthOfYear().asShortText + "," + year)
    }

    internal fun setBreakUpAdapter(startingYear: Int, startingMonth: Int, dayOfMonth: Int) {
        // Starts from now, so the hour and minute of the result come from the current time.
        val dateSelected: DateTime = DateTime().withYear(startingYear).withMonthOfYear(startingMonth).withDayOfMonth(dayOfMonth)
        loanStartTime = dateSelected.millis
        displayStartDateText(startingMonth, startingYear)
        val breakUpData: ArrayList<EmiBreakUpData> = calculateBreakUp(emiResultData, startingYear, startingMonth)

        if (breakUpExpandableAdapter == null) {

            breakUpExpandableAdapter = if (context != null) BreakUpExpandableAdapter(context!!, breakUpData) else null
            requireView().findViewById<MExpandedListView>(R.id.lvBreakUpList).setAdapter(breakUpExpandableAdapter)

        } else {
            // A pivot of 0 makes the list collapse toward its top edge.
            requireView().findViewById<MExpandedListView>(R.id.lvBreakUpList).setPivotY(0F)
            requireView().findViewById<MExpandedListView>(R.id.lvBreakUpList).animate().scaleY(0F).alpha(0F).setDuration(200).withEndAction {
                requireView().findViewById<MExpandedListView>(R.id.lvBreakUpList).animate()
                        .scaleY(1F).alpha(1F).setDuration(200).start()
            }
                    .start()
            // The data is swapped immediately, while the list is still shrinking, not in the
            // animation's end action.
            breakUpExpandableAdapter!!.refresh(breakUpData)
        }
    }

    /**
     * calculate Break-up of EMI according to the break up of principal and interest
     * of month
     */
    private fun calculateBreakUp(emiResultData: EmiResultData, startingYear: Int, startingMonth: Int): ArrayList<EmiBreakUpData> {
        // Counts schedule months up to and including the current calendar month; it is shown as
        // "paid so far / tenure".
        var totalMonth: Int = 0
        var monthlyEmiBreakUpData: EmiBreakUpMonthly?
        var yearlyEmiBreakUpData: EmiBreakUpData?

        // 0 marks the start of a new year in the break-up
        var yearGroupOpen = 0
        var yearOffset: Int = 0
        var breakupDataList: ArrayList<EmiBreakUpData> = ArrayList()
        var placeHolderDate: DateTime.Property
        val now = DateTime()
        val currentYear = now.year().get()
        val currentMonth = now.monthOfYear().get()

        Logger.d(TAG, "Total months : " + emiResultData.loanTenure)
        var principal: Double = emiResultData.amountPrincipal
        var yearCalculating = 0
        // The annual percentage becomes a fraction: 12 becomes 0.12.
        var interest = emiResultData.interestPercent * 0.01
        var monthLength: Int = 12
        var currentMonthPosition: Int = startingMonth
        var isCurrentMonth: Boolean = false
        yearlyEmiBreakUpData = null

        // The tenure is truncated to whole months, so 24.7 gives 24 iterations. A tenure of 0
        // gives an empty list and "0/0".
        for (i in 0..emiResultData.loanTenure.toInt() - 1) {
            // The month name comes from currentMonthPosition; the year part only matters through
            // yearOffset.
            placeHolderDate = now.withYear(startingYear).plusYears(yearOffset).withMonthOfYear(currentMonthPosition).monthOfYear()
            val monthOfYear = placeHolderDate.get()
            val monthName = placeHolderDate.asShortText

            // A new year group is opened on the first month and after every roll-over past
            // December, and each opening moves yearOffset to the next year.
            if (yearGroupOpen == 0) {
                placeHolderDate = now.withYear(startingYear).plusYears(yearOffset)
                        .year()
                val year = placeHolderDate.asShortText
                // The year's text is parsed back to a number for the current-month comparisons
                // below.
                yearCalculating = Integer.parseInt(year)
                yearOffset++
                Logger.d(TAG, "Year : " + year)
                yearlyEmiBreakUpData = EmiBreakUpData()
                yearlyEmiBreakUpData!!.year = year!!
                breakupDataList.add(yearlyEmiBreakUpData)
                yearGroupOpen = 1
            }


            monthlyEmiBreakUpData = EmiBreakUpMonthly()
            // Monthly interest is the outstanding principal times the annual rate over 12. For
            // example, 100000 at 0.12 gives 1000; with an EMI of 8885, 7885 goes to principal and
            // the balance becomes 92115.
            var interestTotalPaidMonthly = principal * (interest) / monthLength.toDouble()

            var principalTotalPaid = emiResultData.monthlyEmi - interestTotalPaidMonthly
            principal -= principalTotalPaid
            Logger.d(TAG, "        " + monthName + " Principal : " + principalTotalPaid + " Inerest :" + interestTotalPaidMonthly + " Outstanding : " + principal)

            monthlyEmiBreakUpData.interest = interestTotalPaidMonthly
            monthlyEmiBreakUpData.principal = principalTotalPaid
            monthlyEmiBreakUpData.total = interestTotalPaidMonthly + principalTotalPaid
            monthlyEmiBreakUpData.month = monthName
            monthlyEmiBreakUpData.balance = principal

            // months are counted up to and including the current month, so a loan that starts
            // later has none
            if(!isCurrentMonth && yearCalculating * 12 + monthOfYear <= currentYear * 12 + currentMonth){
                totalMonth++
            }

            // At most one month can match the current year and month, because the schedule's
            // months never repeat.
            if (yearCalculating == currentYear && monthOfYear == currentMonth) {
                Logger.d(TAG, "Current year = " + yearCalculating + " month = " + currentMonth)
                // mark the current date as Current Month
                monthlyEmiBreakUpData.isCurrentMonth = true
                isCurrentMonth = true

            }

            yearlyEmiBreakUpData!!.monthsDetails.add(monthlyEmiBreakUpData)

            yearlyEmiBreakUpData.principal = yearlyEmiBreakUpData.principal + principalTotalPaid
            yearlyEmiBreakUpData.interest = yearlyEmiBreakUpData.interest + interestTotalPaidMonthly
            // The year's total adds the EMI, which equals that month's interest plus principal.
            yearlyEmiBreakUpData.total = yearlyEmiBreakUpData.total + emiResultData.monthlyEmi

            currentMonthPosition++
            if (currentMonthPosition > 12) {
                currentMonthPosition = 1
                yearGroupOpen = 0
            }
            if( yearGroupOpen == 0){
                // The year's closing balance is recorded only when it rolls past December, and it
                // is clamped at zero if the balance went negative.
                yearlyEmiBreakUpData!!.balance = if(principal <= 0) 0.0 else principal
            }


        }

        // This call writes to the view, so calculateBreakUp must only run while the view exists.
        requireView().findViewById<MTextView>(R.id.tvEMIRunning).setText("" + totalMonth + "/" + StringUtils.limitDecimals(emiResultData.loanTenure, 0));
        return breakupDataList
    }

    private fun showIntroTooltip(){
        // The save hint appears 1900 ms after setup, and the date hint follows 2200 ms after that.
        // Each delayed step checks that the view still exists.
        requireView().findViewById<ImageButton>(R.id.btnSaveLoan).postDelayed({
            if(view?.findViewById<ImageButton>(R.id.btnSaveLoan)!=null){
                showSaveTooltip(getString(R.string.emi_tooltip_save_loan),"save_loan",3)

                if(requireView().findViewById<MTextView>(R.id.tvStartDate)!=null){
                    requireView().findViewById<MTextView>(R.id.tvStartDate).postDelayed({
                        if(view?.findViewById<MTextView>(R.id.tvStartDate)!=null)
                            // The date hint passes 3 in the same argument position where
                            // showSaveTooltip passes maxCount.
                            ToolTipManager.showToolTip("result_date_change", requireView().findViewById<MTextView>(R.id.tvStartDate),
                                    getString(R.string.emi_tooltip_result_change_date),3,null,2500)
                    }, 2200)
                }
            }
        }, 1900)
    }

    internal fun showSaveTooltip(text:String,tooltipId: String, maxCount:Int) {
        // Returns without showing anything when the save button is not found in the view.
        if(requireView().findViewById<ImageButton>(R.id.btnSaveLoan)==null) return
        ToolTipManager.showToolTip(tooltipId, requireView().findViewById<ImageButton>(R.id.btnSaveLoan),
                text, maxCount,
                null, 1200)
    }

}
