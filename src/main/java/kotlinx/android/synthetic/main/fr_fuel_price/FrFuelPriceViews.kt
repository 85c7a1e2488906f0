// Stands in for the view accessors that the kotlin-android-extensions compiler plugin generated
// for layout/fr_fuel_price.xml (the plugin no longer runs with this build's Kotlin compiler): one property
// per id that the fragment reads, looked up in the fragment's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fr_fuel_price

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.cyterix.appbase.R

val Fragment.btnBack: View
    get() = requireView().findViewById(R.id.btnBack)

val Fragment.fuelTypeContainer: View
    get() = requireView().findViewById(R.id.fuelTypeContainer)

val Fragment.fuelTypeDialog: View
    get() = requireView().findViewById(R.id.fuelTypeDialog)

val Fragment.cityFilterContainer: View
    get() = requireView().findViewById(R.id.cityFilterContainer)

val Fragment.fabAddCity: View
    get() = requireView().findViewById(R.id.fabAddCity)

val Fragment.btnAddCityOK: View
    get() = requireView().findViewById(R.id.btnAddCityOK)

val Fragment.btnAddCityCancel: View
    get() = requireView().findViewById(R.id.btnAddCityCancel)

val Fragment.etFuelAmount: EditText
    get() = requireView().findViewById(R.id.etFuelAmount)

val Fragment.tvSelectedUnit: TextView
    get() = requireView().findViewById(R.id.tvSelectedUnit)

val Fragment.tvLastRefreshedGold: TextView
    get() = requireView().findViewById(R.id.tvLastRefreshedGold)

val Fragment.recyclerCityFilter: RecyclerView
    get() = requireView().findViewById(R.id.recyclerCityFilter)

val Fragment.recyclerFuelDetails: RecyclerView
    get() = requireView().findViewById(R.id.recyclerFuelDetails)

val Fragment.recyclerFuelType: RecyclerView
    get() = requireView().findViewById(R.id.recyclerFuelType)
