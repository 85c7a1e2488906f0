/*
 * Lists currencies with their flag, code and display name so that one can be picked. Tapping a row
 * hands that row's CurrencyDataObject to the CurrencyChangeListener, which decides what the pick
 * means. The adapter keeps no selection state of its own, so any highlight or dialog dismissal has
 * to happen in the listener.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyterix.appbase.R
import com.cyterix.appbase.db.CurrencyDataObject
import com.cyterix.appbase.models.currency.CurrencyConverterModel
import com.squareup.picasso.Picasso

/**
 * This is the adapter of the rv in currency source selection dialog.
 */
class CurrencySourceDialogAdapter(
    val listCurrenciesDetails: ArrayList<CurrencyDataObject>,
    val currencyConverterModel: CurrencyConverterModel,
    val currencyChangeListener: CurrencyChangeListener
) :
    RecyclerView.Adapter<CurrencySourceDialogAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCountry: ImageView = itemView.findViewById<View>(R.id.ivCountry) as ImageView
        var tvCurrencyDisplayName: TextView = itemView.findViewById(R.id.tvCurrencyDisplayName)
        var tvCurrencyName: TextView = itemView.findViewById(R.id.tvCurrencyName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.currency_source_item, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount(): Int {
        return listCurrenciesDetails.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentData: CurrencyDataObject = listCurrenciesDetails[position]
        holder.tvCurrencyName.text = currentData.currencyName
        holder.tvCurrencyDisplayName.text = currentData.displayName
        // Flags load from app assets through the same CurrencyHelper path that the filter dialog
        // uses.
        Picasso.get().load(CurrencyHelper.getImageURL(currentData.currencyName)).into(holder.ivCountry)
        // The listener is set on every bind, so a tap reports the item now bound at this position
        // and not a recycled row's previous item.
        holder.itemView.setOnClickListener {
            currencyChangeListener.onCurrencyChange(currentData)
        }
    }


    /**
     * This adapter always passes the row's item.
     */
    interface CurrencyChangeListener {
        /**
         * Called once per tap, with no check for repeats, so tapping the same row twice calls it
         * twice.
         */
        fun onCurrencyChange(newCurrency: CurrencyDataObject)
    }
}
