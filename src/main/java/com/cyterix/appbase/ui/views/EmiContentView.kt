/*
 * A scrolling form that reads principal, interest rate and tenure and passes them to the EMI
 * model. The view never reads the model's output itself; a result appears only when displayResult
 * is called, which fills the text views and pie chart and stores the result. The full-screen
 * button uses that stored result. The host must set emiCalculatorModel and fragmentHost before
 * either button is used, because both are lateinit.
 */
package com.cyterix.appbase.ui.views

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.PieChart
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.models.EMICalculatorModel
import com.cyterix.appbase.models.UIUpdateModel
import com.cyterix.appbase.ui.fragments.EMICalculatorResultFragment
import com.cyterix.appbase.ui.fragments.EmiResultDisplayer
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.common.HardWareUtils

/**
 * The EMI calculator's form and its result. Tenure is entered in months, as the model takes it.
 */
class EmiContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    /**
     * calculate reads this, so reading it before the host sets it throws.
     */
    lateinit var emiCalculatorModel: EMICalculatorModel
    /**
     * showFullScreen adds the detail screen through this fragment's parent manager, into the
     * container that has this fragment's id.
     */
    lateinit var fragmentHost: Fragment
    /**
     * Stays null until displayResult runs, so until then the full-screen button does nothing.
     */
    private var emiResultData: EmiResultData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emi_content, this, true)
        // The chart is set up once here, and displayResult only fills it.
        EmiResultDisplayer.initChart(findViewById<PieChart>(R.id.emiResultChart))

        findViewById<View>(R.id.btnCalculateEmi).setOnClickListener {
            calculate()
        }
        findViewById<View>(R.id.btnEmiFullScreen).setOnClickListener {
            emiResultData?.let {
                showFullScreen(it, System.currentTimeMillis(), 0)
            }
        }
    }

    private fun calculate() {
        // parseString gives 0 for empty or non-numeric text, so input such as "abc" or an empty
        // field falls to the toast below, as do negative values.
        val principal = findViewById<MEditText>(R.id.etEmiPrincipal).parseString()
        val interest = findViewById<MEditText>(R.id.etEmiInterest).parseString()
        val tenure = findViewById<MEditText>(R.id.etEmiTenure).parseString()
        // This vibrates on every tap, whether the input is valid or not.
        HardWareUtils.vibrate(context, 40)

        // A zero rate would make the model's formula 0/0.
        if (principal > 0 && interest > 0 && tenure > 0) {
            // The keyboard is hidden only for valid input, so it stays open while the user
            // corrects a rejected field.
            HardWareUtils.hideKeyBoard(findViewById(R.id.etEmiTenure))
            emiCalculatorModel.calculate(principal, interest, tenure)
        } else {
            Toast.makeText(context, R.string.emi_invalid_input, Toast.LENGTH_SHORT).show()
        }
    }

    fun displayResult(emiResultData: EmiResultData) {
        this.emiResultData = emiResultData
        // The result area stays hidden until the first result and is not hidden again here.
        findViewById<View>(R.id.emiResultContainer).visibility = View.VISIBLE
        EmiResultDisplayer.displayResult(emiResultData,
            findViewById<TextView>(R.id.tvEmiMonthly),
            findViewById<TextView>(R.id.tvEmiInterest),
            findViewById<TextView>(R.id.tvEmiTotal),
            findViewById<TextView>(R.id.tvEmiLegendInterest),
            findViewById<TextView>(R.id.tvEmiLegendPrincipal),
            findViewById<PieChart>(R.id.emiResultChart))
    }

    /**
     * Adds the detail screen over the calculator, in the calculator's own container, with a
     * back-stack entry so back or its close button returns here.
     */
    fun showFullScreen(emiResultData: EmiResultData, startMillis: Long, loanId: Int) {
        val resultFragment = EMICalculatorResultFragment(emiResultData, startMillis, loanId)
        // The model is scoped to the activity, so the detail fragment gets the instance that other
        // users in that activity share. requireActivity throws if fragmentHost is not attached.
        resultFragment.uiUpdateModel = ViewModelProvider(fragmentHost.requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context.applicationContext as Application))
            .get(UIUpdateModel::class.java)

        // add keeps the calculator in place underneath, unlike replace.
        fragmentHost.parentFragmentManager.beginTransaction()
            .add(fragmentHost.id, resultFragment)
            .addToBackStack(null)
            .commit()
    }
}
