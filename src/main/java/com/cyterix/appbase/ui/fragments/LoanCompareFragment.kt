/*
 * Shows two loans side by side and compares them: it reads each loan's amount, rate and tenure,
 * passes them to the activity-scoped EMICalculatorModel, and renders the pair of results that the
 * model publishes through emiResultCompare. onActivityCreated runs init, which connects the model
 * observer and the buttons, and then initTenureRadioBtn, which selects years and converts both
 * tenure fields whenever the unit changes. A press of the compare button or Done on the last field
 * runs calculate. calculate validates the input and calls compareLoan. The observer then calls
 * displayResult, which fills and animates the six figures and uses displayDifference to show each
 * row's gap beside the larger loan.
 */
package com.cyterix.appbase.ui.fragments

import android.animation.TimeInterpolator
import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.models.EMICalculatorModel
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.common.HardWareUtils
import com.cyterix.common.utils.StringUtils

class LoanCompareFragment : AppBaseFragment(R.layout.fr_loan_compare) {

    /**
     * Set only in init, so any use before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emiCalculatorModel: EMICalculatorModel

    override fun onBackPress(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        initTenureRadioBtn()
    }

    private fun init() {
        val factory = ViewModelProvider.NewInstanceFactory()
        // Scoping to requireActivity() means other fragments of the same activity get this same
        // model instance, and it outlives this fragment's view. NewInstanceFactory needs the model
        // to have a no-argument constructor.
        emiCalculatorModel = ViewModelProvider(requireActivity(), factory).get(EMICalculatorModel::class.java)

        // Binding to viewLifecycleOwner drops the observer when the view is destroyed. LiveData
        // also delivers any value it already holds as soon as the view becomes active.
        emiCalculatorModel.emiResultCompare.observe(viewLifecycleOwner, Observer { resultModel ->
            displayResult(resultModel)
        })

        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            ActivityCompat.finishAfterTransition(context as Activity)
        }
        // Done on the last field behaves like the compare button. Returning false leaves the IME's
        // own handling of the action in place.
        requireView().findViewById<MEditText>(R.id.etTenureB).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                calculate()
            }
            return@setOnEditorActionListener false
        }
        requireView().findViewById<MButton>(R.id.btnCompareLoan).setOnClickListener {
            calculate()
        }
    }

    private fun displayResult(arrEmiResultData: ArrayList<EmiResultData>?) {
        // Index 0 is loan A and index 1 is loan B, so the list must hold at least two entries. A
        // null list leaves the screen as it was.
        val resultA = arrEmiResultData?.get(0)
        val resultB = arrEmiResultData?.get(1)
        if (resultA != null && resultB != null) {
            //Loan A
            requireView().findViewById<MTextView>(R.id.tvResultEMIA).text = StringsHelper.getFormattedAmount(resultA.monthlyEmi)
            requireView().findViewById<MTextView>(R.id.tvResultInterestA).text = StringsHelper.getFormattedAmount(resultA.amountInterest)
            requireView().findViewById<MTextView>(R.id.tvResultTotalA).text = StringsHelper.getFormattedAmount(resultA.totalAmount)
            //Loan B
            requireView().findViewById<MTextView>(R.id.tvResultEMIB).text = StringsHelper.getFormattedAmount(resultB.monthlyEmi)
            requireView().findViewById<MTextView>(R.id.tvResultInterestB).text = StringsHelper.getFormattedAmount(resultB.amountInterest)
            requireView().findViewById<MTextView>(R.id.tvResultTotalB).text = StringsHelper.getFormattedAmount(resultB.totalAmount)
            // These use the defaults: no delay and a horizontal grow from zero width.
            animateValues(arrayOf<View>(
                requireView().findViewById<MTextView>(R.id.tvResultEMIA),
                requireView().findViewById<MTextView>(R.id.tvResultInterestA),
                requireView().findViewById<MTextView>(R.id.tvResultTotalA),
                requireView().findViewById<MTextView>(R.id.tvResultEMIB),
                requireView().findViewById<MTextView>(R.id.tvResultInterestB),
                requireView().findViewById<MTextView>(R.id.tvResultTotalB)
            ))
            // Each of the three rows shows its difference on only one side, the side with the
            // larger value.
            displayDifference(resultA.monthlyEmi, resultB.monthlyEmi,
                requireView().findViewById<MTextView>(R.id.tvResultEMIDiffA),
                requireView().findViewById<MTextView>(R.id.tvResultEMIDiffB))
            displayDifference(resultA.amountInterest, resultB.amountInterest,
                requireView().findViewById<MTextView>(R.id.tvResultInterestDiffA),
                requireView().findViewById<MTextView>(R.id.tvResultInterestDiffB))
            displayDifference(resultA.totalAmount, resultB.totalAmount,
                requireView().findViewById<MTextView>(R.id.tvResultTotalDiffA),
                requireView().findViewById<MTextView>(R.id.tvResultTotalDiffB))

        }
    }

    /**
     * Example: with valueA 12000 and valueB 10500, tvA shows 1500 and tvB is hidden. Equal values
     * take the else branch, so tvB shows 0. INVISIBLE keeps the hidden view's space, so the row
     * layout does not shift.
     */
    private fun displayDifference(valueA: Double, valueB: Double, tvA: TextView, tvB: TextView) {
        if (valueA > valueB) {
            tvA.text = StringsHelper.getFormattedAmount(valueA - valueB)
            tvB.visibility = View.INVISIBLE
            tvA.visibility = View.VISIBLE
            // The 300 ms delay is longer than the 150 ms main animation, so the difference pops in
            // vertically with overshoot after the figures finish.
            animateValues(arrayOf<View>(tvA), 300, false)
        } else {
            tvB.text = StringsHelper.getFormattedAmount(valueB - valueA)
            tvA.visibility = View.INVISIBLE
            tvB.visibility = View.VISIBLE
            animateValues(arrayOf<View>(tvB), 300, false)
        }
    }

    private fun initTenureRadioBtn() {
        // This is checked before the listener is attached, so the startup default does not trigger
        // a conversion.
        requireView().findViewById<RadioButton>(R.id.radioCompareTenureYr).isChecked = true
        requireView().findViewById<RadioGroup>(R.id.radioCompareTenureType)
            .setOnCheckedChangeListener { _, checkedId ->
                val tenureA = parseString(requireView().findViewById<MEditText>(R.id.etTenureA))
                val tenureB = parseString(requireView().findViewById<MEditText>(R.id.etTenureB))

                var convertedTenureA = 0.0
                var convertedTenureB = 0.0
                var hasDecimalPoints = true
                // checkedId is the newly selected unit, so the fields still hold the old one.
                // Switching to years divides: 30 months becomes 2.5. Switching to months
                // multiplies: 2.5 years becomes 30.
                when (checkedId) {
                    R.id.radioCompareTenureYr -> {
                        convertedTenureA = tenureA / 12
                        convertedTenureB = tenureB / 12
                        hasDecimalPoints = true
                        // Years accept decimals, while months accept only signed whole numbers.
                        requireView().findViewById<MEditText>(R.id.etTenureA).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        requireView().findViewById<MEditText>(R.id.etTenureB).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    R.id.radioCompareTenureMnth -> {
                        convertedTenureA = tenureA * 12
                        convertedTenureB = tenureB * 12
                        hasDecimalPoints = false
                        requireView().findViewById<MEditText>(R.id.etTenureA).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                        requireView().findViewById<MEditText>(R.id.etTenureB).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                }
                // Years keep one decimal place and months keep none. A round trip can therefore
                // change the value, because the years figure is cut to one decimal before it is
                // multiplied back.
                requireView().findViewById<MEditText>(R.id.etTenureA).setText(StringUtils.limitDecimals(convertedTenureA, if(hasDecimalPoints) 1 else 0))
                requireView().findViewById<MEditText>(R.id.etTenureB).setText(StringUtils.limitDecimals(convertedTenureB, if(hasDecimalPoints) 1 else 0))
            }
    }

    private fun calculate() {
        val principalA = parseString(requireView().findViewById<MEditText>(R.id.etLoanAmountA))
        val principalB = parseString(requireView().findViewById<MEditText>(R.id.etLoanAmountB))
        var inputValid = !(principalA <= 0.0 || principalB <= 0.0)
        val rateA = parseString(requireView().findViewById<MEditText>(R.id.etInterestA))
        val rateB = parseString(requireView().findViewById<MEditText>(R.id.etInterestB))

        if (rateA <= 0.0 || rateB <= 0.0) {
            inputValid = false
        }
        var tenureA = parseString(requireView().findViewById<MEditText>(R.id.etTenureA))
        var tenureB = parseString(requireView().findViewById<MEditText>(R.id.etTenureB))

        // The model is always given months, so a years entry of 2.5 is sent as 30.
        if (requireView().findViewById<RadioButton>(R.id.radioCompareTenureYr).isChecked) {
            tenureA *= 12
            tenureB *= 12
        }

        // The vibration happens on every attempt, whether or not the input is valid.
        HardWareUtils.vibrate(context, 40)

        if (inputValid) {
            HardWareUtils.hideKeyBoard(requireView().findViewById(R.id.etInterestA))
            // No value is returned here. The comparison reaches the screen through the
            // emiResultCompare observer set up in init.
            emiCalculatorModel.compareLoan(principalA, rateA, tenureA, principalB, rateB, tenureB)
        } else {
            Toast.makeText(context, getString(R.string.emi_invalid_input), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When doScaleX is true, the width starts at zero and no interpolator is set. When it is
     * false, the height starts at zero and uses AnticipateOvershootInterpolator. Either way, both
     * axes animate back to 1 over 150 ms after the given delay.
     */
    private fun animateValues(
        values: Array<View>, delay: Long = 0,
        doScaleX: Boolean = true
    ) {
        for (view in values) {
            var interpolator: TimeInterpolator? = null
            if (doScaleX) {
                view.scaleX = 0f
            } else {
                interpolator = AnticipateOvershootInterpolator()
                view.scaleY = 0f
            }
            view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
                .setInterpolator(interpolator)
                .setStartDelay(delay)
                .start()
        }
    }
}
