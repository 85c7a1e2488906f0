/*
 * Hosts a single calculator screen that is chosen by a string extra in the launching intent.
 * onCreate sets up the window and layout. After a re-creation it takes back the fragment tagged
 * "calculator". Otherwise startScreen maps the screen type to a new fragment, adds it to the
 * container and keeps it in fragmentContent. onBackPressed offers each back press to that fragment
 * before the activity's default handling.
 */
package com.cyterix.appbase.ui.activities

import android.os.Bundle
import android.view.Window
import androidx.fragment.app.Fragment
import com.cyterix.appbase.R
import com.cyterix.appbase.ui.Constants
import com.cyterix.appbase.ui.fragments.AppBaseFragment
import com.cyterix.appbase.ui.fragments.CurrencyConverterFragment
import com.cyterix.appbase.ui.fragments.EMICalculatorFragment
import com.cyterix.appbase.ui.fragments.FuelRateFragment
import com.cyterix.appbase.ui.fragments.GSTCalculatorFragment
import com.cyterix.appbase.ui.fragments.GoldRateFragment
import com.cyterix.appbase.ui.fragments.LoanCompareFragment
import com.cyterix.appbase.ui.fragments.SIPCalculatorFragment

class ActivityEmiCalculator : AppBaseActivity() {

    /**
     * The fragment now on screen, kept so that back presses can be forwarded to it. It stays null
     * when no screen type was given or none matched.
     */
    private var fragmentContent: AppBaseFragment? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay above
        // the next line.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        setContentView(R.layout.activity_emi_calculator)
        init()

        supportActionBar?.hide();
        setStatusBarColor(getColorFromRes(R.color.home_activity_title_bar))

        // Without a screen type no fragment is added, leaving the container empty. A re-created
        // activity gets its calculator back from the fragment manager.
        val screenType = intent.getStringExtra(Constants.KEY_SCREEN_TYPE)
        val arrExtras = intent.getStringArrayListExtra(Constants.KEY_SCREEN_EXTRAS)
        if (savedInstanceState != null) {
            // A null lookup result stays null through the nullable cast, so back presses then fall
            // through to the default.
            fragmentContent = supportFragmentManager.findFragmentByTag("calculator") as AppBaseFragment?
        } else if (screenType != null) {
            startScreen(screenType, arrExtras)
        }
    }

    /**
     * A screen type that matches no branch leaves calculatorFragment null, and nothing is added.
     */
    private fun startScreen(screenType: String, arrExtras: ArrayList<String>? = null) {
        var calculatorFragment: Fragment? = null


        when (screenType) {
            Constants.SCREEN_TYPE.SIP_CALCULATOR -> {
                calculatorFragment = SIPCalculatorFragment()
            }

            Constants.SCREEN_TYPE.EMI_CALCULATOR -> {
                calculatorFragment = EMICalculatorFragment()
            }

            Constants.SCREEN_TYPE.LOAN_COMPARE -> {
                calculatorFragment = LoanCompareFragment()
            }

            Constants.SCREEN_TYPE.CURRENCY_CONVERTER -> {
                calculatorFragment = CurrencyConverterFragment()
            }

            Constants.SCREEN_TYPE.GOLD_RATE -> {
                calculatorFragment = GoldRateFragment()
            }

            Constants.SCREEN_TYPE.FUEL_RATE -> {
                var fuelType = FuelRateFragment.SELECTED_FUEL_TYPE_PETROL

                // Only the first extra is read as the fuel type. A null or empty list keeps petrol
                // as the default.
                if (arrExtras != null && !arrExtras.isEmpty()) {
                    fuelType = arrExtras[0]

                }

                calculatorFragment = FuelRateFragment(fuelType)
            }

            Constants.SCREEN_TYPE.GST_CALCULATOR -> {
                calculatorFragment = GSTCalculatorFragment()
            }

        }


        if (calculatorFragment != null) {
            // The cast throws if a fragment built above is not an AppBaseFragment.
            fragmentContent = calculatorFragment as AppBaseFragment
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // This tag must match the one used in onCreate, or re-created activities lose their
            // calculator reference.
            transaction.add(R.id.fragmentContainer, calculatorFragment, "calculator")
            transaction.commit()
        }


    }

    public override fun onBackPressed() {
        if (fragmentContent != null) {
            // Only a true result consumes the press. False, null or no fragment lets super finish
            // the activity.
            if (fragmentContent!!.onBackPress() == true)
                return
        }

        super.onBackPressed()
    }

    private fun init() {

    }


}
