/*
 * Drives a currency conversion screen. It wires the UI listeners, gets an activity-scoped
 * CurrencyConverterModel, observes the model's full currency list and its filtered list, and then
 * asks it to load currencies. The full list feeds two pick lists: one chooses the base currency
 * and one chooses which currencies to show. The filtered list feeds the main results list. The
 * amount, base currency, its dollar value, filter set and last refresh time are read and written
 * through SharedPrefUtil, so handlers store a value first and then call filterByCurrency so the
 * model publishes a new filtered list. The first full list triggers one-time setup, and later
 * emissions only refresh the adapters.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyterix.appbase.R
import com.cyterix.appbase.db.CurrencyDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.models.currency.CurrencyConverterModel
import com.cyterix.appbase.ui.adapters.CurrencyConverterList
import com.cyterix.appbase.ui.adapters.CurrencyFilterDialogAdapter
import com.cyterix.appbase.ui.adapters.CurrencyHelper
import com.cyterix.appbase.ui.adapters.CurrencySourceDialogAdapter
import com.cyterix.appbase.utils.StringsHelper
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.baseui.customviews.MTextView
import com.cyterix.common.logging.Logger
import com.squareup.picasso.Picasso

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class CurrencyConverterFragment : AppBaseFragment(R.layout.fr_currency_converter) {
    val TAG = CurrencyConverterFragment::class.java.simpleName
    /**
     * Stays null until the first full currency list arrives. displayList uses this null check as
     * its first-time marker, and the base-source click handler will not open the picker while it
     * is null.
     */
    private var currencySourceAdapter: CurrencySourceDialogAdapter? = null
    private var currencyFilterDialogAdapter: CurrencyFilterDialogAdapter? = null
    /**
     * Stays null until the first filtered list arrives. displayFilteredList builds it once and
     * afterwards passes each new list to its notifyDataSetChanged overload.
     */
    private var currencyConverterList: CurrencyConverterList? = null
    /**
     * Assigned in init. Any handler that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currencyConverterModel: CurrencyConverterModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are registered before the ViewModel exists. init follows in the same call, so
        // user events and data emissions arrive only after both have run.
        initUIElem()
        init()
    }

    private fun initUIElem() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            // Finishes the host activity with its exit transition instead of popping this
            // fragment. The cast fails if context is not an Activity.
            ActivityCompat.finishAfterTransition(context as Activity)
        }
        requireView().findViewById<LinearLayout>(R.id.baseSourceContainer).setOnClickListener {
            if (currencySourceAdapter != null)
                setCurrencyDialogVisibility(true)
        }

        // A click on the overlay container itself dismisses the currency picker.
        requireView().findViewById<FrameLayout>(R.id.currencyDialog).setOnClickListener {
            setCurrencyDialogVisibility(false)
        }

        requireView().findViewById<MEditText>(R.id.etAmountToConvert).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onInputAmountChanged(requireView().findViewById<MEditText>(R.id.etAmountToConvert).text.toString())
                }
                // Returning false lets the default handling of the IME action run after
                // refiltering.
                return false
            }
        })

        requireView().findViewById<MEditText>(R.id.etAmountToConvert).addTextChangedListener(textWatcher)

        requireView().findViewById<FloatingActionButton>(R.id.fabAddFilter).setOnClickListener {
            setCurrencyFilterVisibility(true)
        }

        requireView().findViewById<MButton>(R.id.btnFilterOK).setOnClickListener {
            currencyConverterModel.filterByCurrency()
            setCurrencyFilterVisibility(false)
        }

        // Cancel only hides the panel and does not call the model.
        requireView().findViewById<MButton>(R.id.btnFilterCancel).setOnClickListener {
            setCurrencyFilterVisibility(false)
        }

        requireView().findViewById<MTextView>(R.id.tvLastRefreshed).setOnClickListener {
            // refresh(true) starts a reload. The progress bar replaces the label until
            // displayFilteredList calls displayRefreshedDate, which swaps them back.
            currencyConverterModel.refresh(true)
            requireView().findViewById<ProgressBar>(R.id.refreshProgress).visibility = View.VISIBLE
            requireView().findViewById<MTextView>(R.id.tvLastRefreshed).visibility = View.INVISIBLE

        }
    }

    /**
     * Refilters on every text change, including the setText call in setUpScreen. The other two
     * callbacks are left empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onInputAmountChanged(s.toString())
        }
    }

    private fun init() {
        val vmFactory = ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        // The ViewModel is scoped to the activity, so it outlives this fragment's view and is
        // shared with any fragment in the same activity that requests the same class.
        currencyConverterModel = ViewModelProvider(
            requireActivity(),
            vmFactory
        ).get(CurrencyConverterModel::class.java)

        // Observers bound to viewLifecycleOwner stop receiving updates once the view is destroyed,
        // so the render methods do not call requireView without a view.
        currencyConverterModel.currencyConverterData.observe(viewLifecycleOwner, object : Observer<ArrayList<CurrencyDataObject>> {
            override fun onChanged(currencyData: ArrayList<CurrencyDataObject>) {
                Logger.d(TAG, "Size ${currencyData.size}")
                // Rendering is posted to the main dispatcher instead of running inside onChanged,
                // and dropped if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    displayList(currencyData)
                }
            }

        })

        currencyConverterModel.currencyConverterFilteredList.observe(viewLifecycleOwner, object : Observer<ArrayList<CurrencyDataObject>> {
            override fun onChanged(currencyData: ArrayList<CurrencyDataObject>) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    displayFilteredList(currencyData)
                }
            }
        })

        // Starts loading; results arrive asynchronously through the two observers above.
        currencyConverterModel.getCurrencies()
    }

    private fun setUpScreen() {
        // Runs once, on the first full list. A base source must already be stored, because the !!
        // on it below throws otherwise.
        val currencyBaseSource = SharedPrefUtil.getCurrencyBaseSource(context!!)
        requireView().findViewById<MTextView>(R.id.tvSourceCurrency).text = currencyBaseSource
        val currencyValueToConvert = SharedPrefUtil.getCurrencyValueToConvert(context!!)
        // setText fires textWatcher, which stores the amount again and calls filterByCurrency; this
        // is safe only because setUpScreen is reached from displayList, after
        // currencyConverterModel is set.
        requireView().findViewById<MEditText>(R.id.etAmountToConvert).setText(currencyValueToConvert.toString())
        displayRefreshedDate()
        val imageURL = CurrencyHelper.getImageURL(currencyBaseSource!!)
        Picasso.get().load(imageURL).into(requireView().findViewById<ImageView>(R.id.ivSelectedFlag))
    }

    private fun displayRefreshedDate() {
        // Formats the stored refresh time on a 12-hour clock and puts it into the localized label.
        // For example, 14:30 on 5 March becomes "05 March 02:30 PM".
        val dt = DateTime().withMillis(SharedPrefUtil.getCurrencyLastRefreshTime(context!!)).toString("dd MMMM hh:mm a")
        val lblLastRefresh = context!!.resources.getString(R.string.currency_last_refreshed)
        requireView().findViewById<MTextView>(R.id.tvLastRefreshed).text = String.format(lblLastRefresh, dt)
        // Also undoes the visibility swap made by the refresh click handler.
        requireView().findViewById<MTextView>(R.id.tvLastRefreshed).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.refreshProgress).visibility = View.INVISIBLE
    }

    private fun onInputAmountChanged(strAmount: String) {
        // The parsed amount is stored before filterByCurrency is called, so refiltering happens
        // after every keystroke and on the IME done action.
        val value = StringsHelper.parseString(strAmount)
        SharedPrefUtil.setCurrencyValueToConvert(context!!, value)
        currencyConverterModel.filterByCurrency()
    }

    private val currencyFilterChange = object : CurrencySourceDialogAdapter.CurrencyChangeListener {
        override fun onCurrencyChange(newCurrency: CurrencyDataObject) {
            // Skipped when the fragment is detached. The name and dollar value are saved before
            // displaySelectedCurrency reads them back, and valueAgainstDollar!! throws for an item
            // without a rate.
            context?.let {
                SharedPrefUtil.setCurrencyBaseSource(it, newCurrency.currencyName)
                SharedPrefUtil.setCurrencyBaseSourceValue(it, newCurrency.valueAgainstDollar!!)
                displaySelectedCurrency()
            }
        }
    }

    /**
     * Hides the add-filter button while the picker is open and shows it again on close.
     * setCurrencyFilterVisibility does the same for the filter panel, so both overlays share this
     * one button state.
     */
    private fun setCurrencyDialogVisibility(doShow: Boolean) {
        if (doShow) {
            requireView().findViewById<FrameLayout>(R.id.currencyDialog).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.fabAddFilter).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.currencyDialog).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.fabAddFilter).visibility = View.VISIBLE
        }
    }

    private fun setCurrencyFilterVisibility(doShow: Boolean) {
        if (doShow) {
            requireView().findViewById<ConstraintLayout>(R.id.filterContainer).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.fabAddFilter).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.filterContainer).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.fabAddFilter).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true when closing an overlay consumed the back press, checking the currency picker
     * before the filter panel. isShown is true only if the view and all its ancestors are visible.
     */
    override fun onBackPress(): Boolean {
        if (requireView().findViewById<FrameLayout>(R.id.currencyDialog).isShown) {
            setCurrencyDialogVisibility(false)
            return true
        }

        if (requireView().findViewById<ConstraintLayout>(R.id.filterContainer).isShown) {
            setCurrencyFilterVisibility(false)
            return true
        }
        return false
    }


    /**
     * Later calls only notify both adapters; the currencyList argument is used only on the first
     * call.
     */
    fun displayList(currencyList: ArrayList<CurrencyDataObject>) {
        if (currencySourceAdapter == null) {
            setUpScreen()
            //set currency source data
            currencySourceAdapter = CurrencySourceDialogAdapter(currencyList, currencyConverterModel, currencyFilterChange)
            requireView().findViewById<RecyclerView>(R.id.recyclerCurrencySource).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recyclerCurrencySource).adapter = currencySourceAdapter

            //set currency filter data
            val currencySet: MutableSet<String>? = SharedPrefUtil.getCurrencyFilterSet(context!!)
            currencyFilterDialogAdapter = CurrencyFilterDialogAdapter(context!!, currencyList, currencySet)
            requireView().findViewById<RecyclerView>(R.id.recyclerFilter).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recyclerFilter).adapter = currencyFilterDialogAdapter

        } else {
            currencySourceAdapter?.notifyDataSetChanged()
            currencyFilterDialogAdapter?.notifyDataSetChanged()
        }

    }

    fun displayFilteredList(currencyList: ArrayList<CurrencyDataObject>) {
        if (currencyConverterList == null) {
            currencyConverterList = CurrencyConverterList(currencyList)
            requireView().findViewById<RecyclerView>(R.id.recyclerCurrencyDetails).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recyclerCurrencyDetails).adapter = currencyConverterList
            // The divider is added only in the first-time branch, so repeated emissions do not
            // stack decorations.
            requireView().findViewById<RecyclerView>(R.id.recyclerCurrencyDetails).addItemDecoration(
                DividerItemDecoration(
                    requireView().findViewById<RecyclerView>(R.id.recyclerCurrencyDetails).context,
                    DividerItemDecoration.VERTICAL
                )
            )
        } else {
            currencyConverterList?.notifyDataSetChanged(currencyList)
        }
        // Runs on every filtered emission, which ends any refresh progress display.
        displayRefreshedDate()
    }

    /**
     * Reads the base source back from preferences instead of taking it as an argument. It then
     * refilters so the results use the new base, and closes the picker.
     */
    private fun displaySelectedCurrency() {
        val currencyBaseSource = SharedPrefUtil.getCurrencyBaseSource(context!!)
        requireView().findViewById<MTextView>(R.id.tvSourceCurrency).text = currencyBaseSource
        val imageURL = CurrencyHelper.getImageURL(currencyBaseSource!!)
        Picasso.get().load(imageURL).into(requireView().findViewById<ImageView>(R.id.ivSelectedFlag))
        currencyConverterModel.filterByCurrency()
        setCurrencyDialogVisibility(false)
    }
}
