/*
 * Connects an EMI calculator screen to an EMICalculatorModel shared at activity scope, and shows
 * its results in an EmiContentView. Each value that the model's emiResult emits is handed to the
 * content view. The SavedLoanView lists stored loans. Tapping one recomputes that loan's result
 * here and opens it full screen, and removing one deletes it through the model. Setup runs in
 * onActivityCreated because every lookup goes through requireView().
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.widget.ImageButton
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.db.EmiDataObject
import com.cyterix.appbase.models.EMICalculatorModel
import com.cyterix.appbase.ui.views.EmiContentView
import com.cyterix.appbase.ui.views.SavedLoanView

class EMICalculatorFragment : AppBaseFragment(R.layout.fr_emi_calculator) {

    /**
     * Assigned only in init, so touching it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emiCalculatorModel: EMICalculatorModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The Boolean is whatever SavedLoanView returns from a hide-only toggle, since doNotShow is
     * true.
     */
    override fun onBackPress(): Boolean {
        return toggleSavedLoanVisibility(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun init() {
        // Scoping to requireActivity() gives every fragment in the same activity one model
        // instance, and NewInstanceFactory needs a no-argument constructor.
        emiCalculatorModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(EMICalculatorModel::class.java)

        // Tied to viewLifecycleOwner, so emissions stop once this fragment's view is destroyed.
        emiCalculatorModel.emiResult.observe(viewLifecycleOwner, Observer<EmiResultData> { emiResultData ->
            val contentView = requireView().findViewById<EmiContentView>(R.id.calculatorContent)
            contentView.displayResult(emiResultData)
        })

        // The content view receives the same model instance whose emiResult is rendered above.
        requireView().findViewById<EmiContentView>(R.id.calculatorContent).emiCalculatorModel = emiCalculatorModel
        requireView().findViewById<EmiContentView>(R.id.calculatorContent).fragmentHost = this


        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            // Assumes the fragment's context is an Activity; any other context makes the cast
            // throw ClassCastException.
            ActivityCompat.finishAfterTransition(context as Activity)
        }

        requireView().findViewById<ImageButton>(R.id.btnRecent).setOnClickListener {
            toggleSavedLoanVisibility()
            // The list is rebound after every toggle, so it reflects the loans stored at the
            // moment of the press.
            requireView().findViewById<SavedLoanView>(R.id.savedLoanView).bindLoansList()
        }

        requireView().findViewById<SavedLoanView>(R.id.savedLoanView).savedLoanViewListener = object : SavedLoanView.SavedLoanViewListener {
            override fun onItemClick(emiDataObject: EmiDataObject) {
                calculateAndShowFullScreen(emiDataObject)
            }

            override fun removeItem(loanID: Int) {
                removeLoanItem(loanID)
            }
        }
    }

    fun removeLoanItem(loanID: Int) {
        // The !! throws if the fragment is detached when a removal arrives.
        emiCalculatorModel.deleteLoan(context!!, loanID)
    }

    private fun toggleSavedLoanVisibility(doNotShow: Boolean = false): Boolean {
        return requireView().findViewById<SavedLoanView>(R.id.savedLoanView).toggleSavedLoanVisibility(doNotShow)
    }

    fun calculateAndShowFullScreen(emiDataObject: EmiDataObject) {
        // Computed synchronously rather than through emiResult, and each nullable field is
        // force-unwrapped, so a stored loan with any null value throws NullPointerException.
        var emiResultData = emiCalculatorModel.getResult(emiDataObject.amountPrincipal!!.toDouble(), emiDataObject.interestPercent!!.toDouble(), emiDataObject.loanTenure!!.toDouble())

        requireView().findViewById<EmiContentView>(R.id.calculatorContent).showFullScreen(emiResultData, emiDataObject.startDate!!.toLong(), emiDataObject.id)
    }
}
