/*
 * A base activity that, on every create, obtains a CurrencySymbolModel through the application
 * view-model factory and calls its checkIfIN.
 */
package com.cyterix.appbase.ui.activities

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cyterix.appbase.models.CurrencySymbolModel
import com.cyterix.baseui.BaseActivity

open class AppBaseActivity : BaseActivity() {

    private var currencySymbolModel : CurrencySymbolModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider hands back the same model across configuration changes, so checkIfIN runs
        // again on that existing instance.
        currencySymbolModel = ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory(applicationContext as Application))
            .get(CurrencySymbolModel::class.java)

        currencySymbolModel!!.checkIfIN()
    }


}
