/*
 * Calculates GST added to, or removed from, an amount and shows the breakdown. Two ruler pickers
 * write their values into edit texts through RulerListener. The Add and Remove buttons then run
 * calculate, which reads those fields, requires both values to be positive and computes with
 * getResult. It fills eight result views and scales them in together, or shows a toast when the
 * input is invalid. CGST and SGST are always equal halves of the GST amount.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.data.GSTResultData
import com.cyterix.appbase.ui.ruler.RulerValuePicker
import com.cyterix.appbase.ui.ruler.RulerValuePickerListener
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.common.HardWareUtils

class GSTCalculatorFragment : AppBaseFragment(R.layout.fr_gst_calculator) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    private fun init() {
        // Rulers only write into the edit texts, and calculate reads the edit texts, so typed
        // values and ruler values follow the same path.
        val interestListener = RulerListener(requireView().findViewById<MEditText>(R.id.etGSTInterest))
        requireView().findViewById<RulerValuePicker>(R.id.rulerInterest).setValuePickerListener(interestListener)

        val amountListener = RulerListener(requireView().findViewById<MEditText>(R.id.etGSTInitialAmount))
        // Amount ruler values are multiplied by 1000 before display; for example, 2.5 becomes
        // "2500".
        amountListener.isAmountRuler = true
        requireView().findViewById<RulerValuePicker>(R.id.rulerAmount).setValuePickerListener(amountListener)

        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            ActivityCompat.finishAfterTransition(context as Activity)
        }

        // Both buttons share calculate and differ only in the direction flag passed to getResult.
        requireView().findViewById<MButton>(R.id.btnAddGST).setOnClickListener {
            calculate(true)
        }

        requireView().findViewById<MButton>(R.id.btnRemoveGST).setOnClickListener {
            calculate(false)
        }

        requireView().findViewById<ImageButton>(R.id.btnResultShare).setOnClickListener {
        }
    }

    private fun calculate(isAddGST : Boolean) {
        // parseString's result is compared against zero and later passed as a Double, so zero or a
        // negative amount fails validation.
        var amount = requireView().findViewById<MEditText>(R.id.etGSTInitialAmount).parseString()
        var isOk = amount > 0

        var interest = requireView().findViewById<MEditText>(R.id.etGSTInterest).parseString()
        isOk = isOk && (interest > 0)

        // Vibrates on every press, before the branch, so invalid input also gets feedback.
        HardWareUtils.vibrate(context, 40)

        if (isOk) {
            var gstResult = getResult(amount, interest, isAddGST)

            // initialAmount is the input as entered, in both add and remove mode.
            requireView().findViewById<MTextView>(R.id.tvResultNetAmount).text = StringsHelper.getFormattedAmount(gstResult.initialAmount)
            requireView().findViewById<MTextView>(R.id.tvResultGSTValue).text = StringsHelper.getFormattedAmount(gstResult.gstAmount)
            // Rates are concatenated as-is rather than formatted as amounts.
            requireView().findViewById<MTextView>(R.id.tvResultGSTRate).text = "@" + gstResult.gstRatePercent +"%"

            requireView().findViewById<MTextView>(R.id.tvResultCGSTRateValue).text = StringsHelper.getFormattedAmount(gstResult.cgstAmount)
            // CGST and SGST both show gstSplitPercent, which is half the entered rate; 18 gives 9.
            requireView().findViewById<MTextView>(R.id.tvResultCGSTRate).text = "@"+ gstResult.gstSplitPercent +"%"

            requireView().findViewById<MTextView>(R.id.tvResultSGSTRateValue).text = StringsHelper.getFormattedAmount(gstResult.sgstAmount)
            requireView().findViewById<MTextView>(R.id.tvResultSGSTRate).text = "@"+ gstResult.gstSplitPercent +"%"

            requireView().findViewById<MTextView>(R.id.tvResultTotalValue).text = StringsHelper.getFormattedAmount(gstResult.totalAmount)

            // All eight views animate at once, so the whole result appears together.
            animateValues(requireView().findViewById<MTextView>(R.id.tvResultNetAmount),
                    requireView().findViewById<MTextView>(R.id.tvResultGSTValue),
                    requireView().findViewById<MTextView>(R.id.tvResultGSTRate),
                    requireView().findViewById<MTextView>(R.id.tvResultCGSTRateValue),
                    requireView().findViewById<MTextView>(R.id.tvResultCGSTRate),
                    requireView().findViewById<MTextView>(R.id.tvResultSGSTRateValue),
                    requireView().findViewById<MTextView>(R.id.tvResultSGSTRate),
                    requireView().findViewById<MTextView>(R.id.tvResultTotalValue))
        }
        else {
            Toast.makeText(context, getString(R.string.emi_invalid_input), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each view collapses to zero width, then grows back to full width over 150 ms, and all
     * animations start in parallel.
     */
    private fun animateValues(vararg views: View) {
        views.forEach {
            it.scaleX = 0f
            it.animate().scaleX(1f).setDuration(150).start()
        }
    }

    private fun getResult(initialInput : Double, interestPercent : Double, isAddGst: Boolean) : GSTResultData {
        // Worked example: 1000 at 18 gives GST 180, CGST = SGST = 90, total 1180 when adding.
        // Removing takes the GST inside an inclusive 1000: 1000 * 18 / 118 = 152.54, giving 847.46.
        var gstAmount = if (isAddGst) interestPercent * initialInput / 100 else interestPercent * initialInput / (100 + interestPercent)
        // In add mode the total is input plus GST. In remove mode the input is treated as
        // tax-inclusive, so the total becomes the pre-tax amount.
        var gstCoef = if (isAddGst) 1 else -1

        // Argument order is initial amount, rate, GST, CGST, SGST, total and split rate. The split
        // rate is converted to Float.
        return GSTResultData(initialInput,
                interestPercent,
                gstAmount,
                gstAmount /2, gstAmount / 2,
                initialInput + gstCoef * gstAmount,
                (interestPercent / 2).toFloat())
    }

    private fun displayResult(emiResultData: EmiResultData) {
        HardWareUtils.vibrate(context, 40)
    }

    override fun onBackPress(): Boolean {
        // Always false, as this screen has no back-press handling of its own.
        return false
    }

    /**
     * Holds the edit text it writes to; isAmountRuler defaults to false, so rate rulers need no
     * setup.
     */
    private class RulerListener(val labelView : EditText) : RulerValuePickerListener {
        var isAmountRuler: Boolean = false
        /**
         * Runs on every change, including mid-scroll. absoluteCount and isStopped are ignored.
         */
        override fun onValueChange(absoluteCount: Int, selectedValue: Float, isStopped: Boolean) {
            displayValue(selectedValue)
        }

        private fun displayValue(selectedValue: Float) {
            if (isAmountRuler) {
                // "%.0f" rounds to a whole number using the default locale; for example, 12.3456 ×
                // 1000 = 12345.6, shown as "12346".
                labelView.setText(String.format("%.0f", selectedValue * 1000))
            }
            else {
                // Rate rulers show Float.toString, so 18 appears as "18.0".
                labelView.setText(selectedValue.toString())
            }
        }
    }
}
