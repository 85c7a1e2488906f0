/*
 * Shows saved loans as rows giving the start month and year, the principal and the interest rate,
 * each with a delete button. Delete first asks the listener to remove the loan by id, then drops
 * the item from the adapter's own list and redraws every row. A tap elsewhere on the row passes
 * the loan to onItemClick. The whole list can also be replaced through the
 * notifyDataSetChanged(list) overload.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyterix.appbase.R
import com.cyterix.appbase.db.EmiDataObject
import com.cyterix.appbase.utils.StringsHelper

import org.joda.time.DateTime

class EmiSavedLoansAdapter(
    var loansDataList: List<EmiDataObject>,
    var savedLoanAdapterListener: SavedLoanAdapterListener
) : RecyclerView.Adapter<EmiSavedLoansAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvStartDateValue: TextView = itemView.findViewById(R.id.tvStartDateValue)
        var tvPrincipalValue: TextView = itemView.findViewById(R.id.tvPrincipalValue)
        var tvInterestValue: TextView = itemView.findViewById(R.id.tvInterestValue)
        var btnDelete: View = itemView.findViewById(R.id.btnDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.emi_saved_list_item_view, parent, false)
        return ViewHolder(rowView)
    }


    /**
     * This overload swaps in the new list before redrawing every row; the parameterless version
     * only redraws.
     */
    fun notifyDataSetChanged(loansDataList: List<EmiDataObject>) {
        this.loansDataList = loansDataList;
        super.notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return loansDataList.size;
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = loansDataList[position]
        // startDate is read as epoch milliseconds and shown in the default time zone; a null
        // startDate throws here.
        val dateMillis = data.startDate!!.toLong()
        val dt = DateTime(dateMillis)
        val year = dt.year().get()
        val month = dt.monthOfYear()
        // The short month name follows the default locale, e.g. March shows as Mar in English.
        val monthText = month.asShortText;

        holder.tvPrincipalValue.text = StringsHelper.getFormattedAmount(data.amountPrincipal!!.toDouble())
        holder.tvInterestValue.text = "${data.interestPercent}%"
        holder.tvStartDateValue.text = "$monthText, $year"

        holder.btnDelete.setOnClickListener {
            savedLoanAdapterListener.removeItem(data.id);
            // remove from cached list
            (loansDataList as ArrayList<EmiDataObject>).remove(data)
            notifyDataSetChanged(loansDataList);
        }

        holder.itemView.setOnClickListener { savedLoanAdapterListener.onItemClick(data) }
    }

    interface SavedLoanAdapterListener {
        fun removeItem(loanID: Int)
        fun onItemClick(emiDataObject: EmiDataObject?)
    }
}
