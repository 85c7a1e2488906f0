/*
 * Works out the future value of a monthly SIP from three ruler-backed input fields and shows the
 * total, the amount invested and the estimated gain as text and as a two-slice pie chart.
 * onActivityCreated wires the rulers, buttons and chart, then sets up the years/months toggle.
 * Each ruler writes its value into an EditText through a RulerListener. On calculate, those fields
 * are read back, the duration is turned into months if years are selected, and the totals are
 * passed to the formatted labels and setChartData.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.cyterix.appbase.R
import com.cyterix.appbase.ui.ruler.RulerValuePicker
import com.cyterix.appbase.ui.ruler.RulerValuePickerListener
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.common.HardWareUtils
import kotlin.math.pow

class SIPCalculatorFragment : AppBaseFragment(R.layout.fr_sip_calculator) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Both setup calls use requireView, which the view already exists for here; init must run
     * before initTenureRadioBtn so the duration ruler has its listener before the toggle
     * reconfigures it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()

        initTenureRadioBtn()
    }

    private fun init() {
        requireView().findViewById<RulerValuePicker>(R.id.rulerSipAmount).setValuePickerListener(RulerListener(requireView().findViewById<EditText>(R.id.etSIPAmount)))
        requireView().findViewById<RulerValuePicker>(R.id.rulerSipAmount).selectValue(4)

        // A second listener replaces the one set above, this time flagged as the amount ruler so
        // its values are scaled by 1000 when written to the field.
        requireView().findViewById<RulerValuePicker>(R.id.rulerSipAmount).setValuePickerListener(RulerListener(requireView().findViewById<EditText>(R.id.etSIPAmount)).apply {
            isAmountRuler = true
        })

        requireView().findViewById<RulerValuePicker>(R.id.rulerSipDuration).setValuePickerListener(RulerListener(requireView().findViewById<EditText>(R.id.etSipDuration)))
        requireView().findViewById<RulerValuePicker>(R.id.rulerSipDuration).selectValue(10)

        requireView().findViewById<RulerValuePicker>(R.id.rulerSipInterest).setValuePickerListener(RulerListener(requireView().findViewById<EditText>(R.id.etSipInterest)))
        requireView().findViewById<RulerValuePicker>(R.id.rulerSipInterest).selectValue(20)

        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ActivityCompat.finishAfterTransition(context as Activity)
            }
        })

        EmiResultDisplayer.initChart(requireView().findViewById<PieChart>(R.id.resultChartSip))

        requireView().findViewById<MButton>(R.id.btnCalculateSIP).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calculate()
            }
        })
    }

    /**
     * The year button is checked before the listener is attached, so this initial selection does
     * not run the reconfiguration below.
     */
    private fun initTenureRadioBtn() {
        requireView().findViewById<RadioButton>(R.id.radioSipTenureYr).isChecked = true
        requireView().findViewById<RadioGroup>(R.id.radioSipTenureType)
                .setOnCheckedChangeListener { group, checkedId: Int ->
                    val currentVal = requireView().findViewById<MEditText>(R.id.etSipDuration).parseString()

                    // Branches marked else are reached only for a checked id other than the two
                    // tenure buttons.
                    val rulerEndRange: Int = when (checkedId) {
                        R.id.radioSipTenureYr -> {
                            20
                        }
                        R.id.radioSipTenureMnth -> {
                            240
                        }
                        else -> {
                            10
                        }
                    }

                    val rulerStepDistance: Float = when (checkedId) {
                        R.id.radioSipTenureYr -> {
                            0.5f
                        }
                        R.id.radioSipTenureMnth -> {
                            1f
                        }
                        else -> {
                            1f
                        }
                    }

                    val rulerTick: Int = when (checkedId) {
                        R.id.radioSipTenureYr -> {
                            2
                        }
                        R.id.radioSipTenureMnth -> {
                            6
                        }
                        else -> {
                            5
                        }
                    }
                    // Converts the old value to a ruler position in the new unit: with a 0.5 year
                    // step, 120 months gives 120 / 12 / 0.5 = 20; switching to months, 10 years
                    // gives 12 × 10 = 120 at a step of 1.
                    val rulerDefaultValue: Int = when (checkedId) {
                        R.id.radioSipTenureYr -> {
                            (currentVal / 12.0 / 0.5).toInt()
                        }
                        R.id.radioSipTenureMnth -> {
                            (12.0 * currentVal).toInt()
                        }
                        else -> {
                            0
                        }
                    }
                    val rulerTypeString: Int = when (checkedId) {
                        R.id.radioSipTenureYr -> {
                            R.string.emi_tenure_year
                        }
                        R.id.radioSipTenureMnth -> {
                            R.string.emi_tenure_months
                        }
                        else -> {
                            R.string.emi_tenure_year
                        }
                    }
                    requireView().findViewById<MTextView>(R.id.tvSipTenureType).setText(rulerTypeString)

                    requireView().findViewById<RulerValuePicker>(R.id.rulerSipDuration).setMinMaxValue(0, rulerEndRange, rulerStepDistance, rulerTick, rulerDefaultValue)

                    requireView().findViewById<RulerValuePicker>(R.id.rulerSipDuration).selectValue(rulerDefaultValue)
                }
    }

    /**
     * Amount and rate must both be above zero, or only a toast is shown; duration is not checked.
     */
    private fun calculate() {
        var isParamValid = true
        var amount = requireView().findViewById<MEditText>(R.id.etSIPAmount).parseString()
        if (amount <= 0) {
            isParamValid = false
        }
        var rateOfInterest = requireView().findViewById<MEditText>(R.id.etSipInterest).parseString()
        if (rateOfInterest <= 0) {
            isParamValid = false
        }
        var durationInMonths = requireView().findViewById<MEditText>(R.id.etSipDuration).parseString()

        // The field holds years when the year button is checked, so 10 becomes 120 months before
        // the formula runs.
        if (requireView().findViewById<RadioButton>(R.id.radioSipTenureYr).isChecked) {
            durationInMonths *= 12
        }

        // The vibration happens before the validity check, so it fires for valid and invalid input
        // alike.
        HardWareUtils.vibrate(context, 40)

        if (isParamValid) {
            val sipResult = getResult(amount, rateOfInterest, durationInMonths) // (P × {[1 + i]n – 1}) / i × (1 + i) [where, P–Principal Investment Amount, i–Interest Rate, n–Number of Installments)]

            // Invested total is the monthly amount times the number of instalments, and the gain
            // is whatever the formula adds on top of it.
            val principalAmount = amount * durationInMonths
            val interestAmount = sipResult - (principalAmount)

            requireView().findViewById<MTextView>(R.id.tvResultSipTotalValue).text = StringsHelper.getFormattedAmount(sipResult)
            requireView().findViewById<MTextView>(R.id.tvResultInvestedAmountValue).text = StringsHelper.getFormattedAmount(principalAmount)
            requireView().findViewById<MTextView>(R.id.tvResultEstimatedValue).text = StringsHelper.getFormattedAmount(interestAmount)

            animateValues(requireView().findViewById<MTextView>(R.id.tvResultSipTotalValue),
                requireView().findViewById<MTextView>(R.id.tvResultInvestedAmountValue),
                requireView().findViewById<MTextView>(R.id.tvResultEstimatedValue))

            requireView().findViewById<MTextView>(R.id.tvResultIndicatorInvested).text = resources.getString(R.string.sip_result_invested_legend,StringsHelper.getFormattedAmount(principalAmount))
            requireView().findViewById<MTextView>(R.id.tvResultIndicatorEstimated).text =  resources.getString(R.string.sip_result_returns_legend,StringsHelper.getFormattedAmount(interestAmount))

            setChartData(principalAmount.toFloat(), interestAmount.toFloat(), requireView().findViewById<PieChart>(R.id.resultChartSip))
        } else {
            Toast.makeText(context, getString(R.string.emi_invalid_input), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a fresh data set on every call, so the chart shows only the latest result: first
     * entry is the invested amount, second the gain.
     */
    private fun setChartData(principalAmount: Float, interestAmount: Float, pieChart: PieChart) {
        pieChart.visibility = View.VISIBLE

        val values = ArrayList<PieEntry>()
        values.add(PieEntry(principalAmount))
        values.add(PieEntry(interestAmount))

        val dataSet = PieDataSet(values, "")

        dataSet.setDrawIcons(false)

        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // Colors are matched to entries by position in this list.
        val colors = ArrayList<Int>()
        colors.add(pieChart.resources.getColor(R.color.emi_result_interest))
        colors.add(pieChart.resources.getColor(R.color.emi_result_principal))

        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.BLACK)
        pieChart.data = data

        // undo all highlights
        pieChart.animateY(300, Easing.EaseInOutCirc)
        // Passing null to highlightValues clears any slice the user had selected on a previous
        // result.
        pieChart.highlightValues(null)

        pieChart.invalidate()
    }

    /**
     * Each view starts squashed to zero width and grows back to full width over 150 ms.
     */
    private fun animateValues(vararg views: View) {
        for (view in views) {
            view.scaleX = 0f
            view.animate().scaleX(1f).setDuration(150).start()
        }
    }

    /**
     * Writes every ruler movement into its bound field; the calculation later reads those fields
     * rather than the rulers.
     */
    private class RulerListener(val labelView: EditText) : RulerValuePickerListener {
        var isAmountRuler = false
        override fun onValueChange(absoluteCount: Int, valueOnScroll: Float, isScrollStopped: Boolean) {
            // valueOnScroll is used instead of absoluteCount, so the field keeps updating while
            // the ruler is still moving.
            displayValue(valueOnScroll)
        }

        /**
         * For the amount ruler, 4.0 is shown as "4000" with no decimals; other rulers show the
         * float as is, so 10.0 stays "10.0".
         */
        private fun displayValue(valueOnScroll: Float) {
            if (isAmountRuler) {
                labelView.setText(String.format("%.0f", valueOnScroll.times(1000)))
            } else {
                labelView.setText(valueOnScroll.toString())
            }
        }

    }

    override fun onBackPress(): Boolean {
        return false
    }

    /**
     * Future value of an annuity due: the annual rate in percent is turned into a monthly
     * fraction, and the final factor (1 + r) credits one extra month of growth to every
     * instalment. For 1000 a month at 12% over 12 months, r = 0.01, 1.01^12 ≈ 1.126825, giving
     * 1000 × 0.126825 × 1.01 / 0.01 ≈ 12809.33, of which 12000 is invested and about 809.33 is
     * gain.
     */
    private fun getResult(monthlyInstllmentAmnt: Double, rateInterest: Double, durationMonths: Double): Double {
        // The rate is checked to be positive before this runs, so r is never zero in the division
        // below.
        val r = rateInterest / 100 / 12
        val powValue = (1 + r).pow(durationMonths)
        return monthlyInstllmentAmnt * (powValue - 1) * (1 + r) / r
    }
}
