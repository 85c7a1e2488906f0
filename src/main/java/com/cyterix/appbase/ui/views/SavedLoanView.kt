/*
 * A list of saved loans loaded from the Room database and shown over the calculator when toggled.
 * bindLoansList reads the rows on an IO thread and then fills the adapter on the main thread. It
 * creates the adapter on the first call and refreshes it on later calls. Adapter events go through
 * adapterListener to the outer savedLoanViewListener, and picking a loan also hides the list.
 */
package com.cyterix.appbase.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.R
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.EmiDataObject
import com.cyterix.appbase.ui.adapters.EmiSavedLoansAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The saved-loans list over the EMI calculator; hidden until toggled.
 */
class SavedLoanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface SavedLoanViewListener {
        fun onItemClick(emiDataObject: EmiDataObject)
        fun removeItem(loanID: Int)
    }

    /**
     * This is optional. With none set, picking a loan still hides the list, and removals go
     * nowhere.
     */
    var savedLoanViewListener: SavedLoanViewListener? = null
    private var savedLoansAdapter: EmiSavedLoansAdapter? = null

    private val adapterListener = object : EmiSavedLoansAdapter.SavedLoanAdapterListener {
        // A removal is only forwarded; the shown rows change only when bindLoansList runs again.
        override fun removeItem(loanID: Int) {
            savedLoanViewListener?.removeItem(loanID)
        }

        // A null item is ignored and the list stays shown.
        override fun onItemClick(emiDataObject: EmiDataObject?) {
            emiDataObject?.let {
                // The list is hidden before the callback, so the callback runs with the list
                // already gone.
                visibility = View.GONE
                savedLoanViewListener?.onItemClick(it)
            }
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_saved_loans, this, true)
        findViewById<RecyclerView>(R.id.recyclerSavedLoans).layoutManager = LinearLayoutManager(context)
        // It lies over the calculator, so it hides and blocks what is under it.
        if (background == null) {
            setBackgroundColor(Color.WHITE)
        }
        isClickable = true
        visibility = View.GONE
    }

    fun bindLoansList() {
        GlobalScope.launch(Dispatchers.IO) {
            // A missing database or DAO gives an empty list, which shows the empty-state text.
            val loans: List<EmiDataObject> = AppRoomDatabase.getDatabase(context)?.getEmiDAO()?.getAll() ?: ArrayList()
            // Views may be touched only on the main thread, hence this second launch.
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<View>(R.id.tvSavedLoansEmpty).visibility = if (loans.isEmpty()) View.VISIBLE else View.GONE
                // The adapter is built once; later calls pass the new list to its
                // notifyDataSetChanged overload.
                if (savedLoansAdapter == null) {
                    savedLoansAdapter = EmiSavedLoansAdapter(loans, adapterListener)
                    findViewById<RecyclerView>(R.id.recyclerSavedLoans).adapter = savedLoansAdapter
                } else {
                    savedLoansAdapter!!.notifyDataSetChanged(loans)
                }
            }
        }
    }

    /**
     * Hides a shown list, or shows a hidden one unless doNotShow. Returns whether it did either.
     */
    fun toggleSavedLoanVisibility(doNotShow: Boolean): Boolean {
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            return true
        }
        // For example, a hidden list with doNotShow true is left hidden and the call returns
        // false.
        if (doNotShow) {
            return false
        }
        visibility = View.VISIBLE
        return true
    }
}
