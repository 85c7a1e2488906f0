/*
 * Shows each currency as a row with flag, code, display name and a check icon, and lets the user
 * toggle currencies in or out of a filter set. The set passed in is changed in place, and each
 * toggle is also written through SharedPrefUtil, so the caller's set and the stored filter change
 * together. When the set is null, no check icon is set and tapping a row changes nothing.
 */
package com.cyterix.appbase.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyterix.appbase.R
import com.cyterix.appbase.db.CurrencyDataObject
import com.cyterix.appbase.db.SharedPrefUtil
import com.squareup.picasso.Picasso

class CurrencyFilterDialogAdapter(
    val context: Context,
    val listCurrenciesDetails: ArrayList<CurrencyDataObject>,
    val currencyFilterSet: MutableSet<String>?
) : RecyclerView.Adapter<CurrencyFilterDialogAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowView: View = itemView
        var ivCountry: ImageView = itemView.findViewById<View>(R.id.ivCountry) as ImageView
        var tvCurrencyDisplayName: TextView = itemView.findViewById(R.id.tvCurrencyDisplayName)
        var tvCurrencyName: TextView = itemView.findViewById(R.id.tvCurrencyName)
        var btnStatus: ImageView = itemView.findViewById(R.id.btnStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.currency_filter_item, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount(): Int {
        return listCurrenciesDetails.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentData: CurrencyDataObject = listCurrenciesDetails[position]
        holder.tvCurrencyName.text = currentData.currencyName
        holder.tvCurrencyDisplayName.text = currentData.displayName

        Picasso.get().load(CurrencyHelper.getImageURL(currentData.currencyName)).into(holder.ivCountry)
        // The check icon is set again on every bind because a recycled holder still shows the icon
        // of the row it held before.
        currencyFilterSet?.let {
            val resId =
                if (it.contains(currentData.currencyName)) R.drawable.ic_check_selected
                else R.drawable.ic_check_normal
            holder.btnStatus.setImageResource(resId)
        }

        // A new listener is attached on each bind so that it captures this row's currentData
        // rather than the item from a recycled row's earlier position.
        holder.rowView.setOnClickListener {
            currencyFilterSet?.let {
                var resId = R.drawable.ic_check_normal
                val currencyName = currentData.currencyName
                // A name already in the set is removed from both the set and prefs and shown
                // unchecked; otherwise it is added to both and shown checked, with the icon
                // changed directly on the holder.
                if (it.contains(currencyName)) {
                    it.remove(currencyName)
                    SharedPrefUtil.removeCurrencyFilter(context, currencyName)
                } else {
                    resId = R.drawable.ic_check_selected
                    it.add(currencyName)
                    SharedPrefUtil.addCurrencyFilter(context, currencyName)
                }
                holder.btnStatus.setImageResource(resId)
            }
        }
    }
}
