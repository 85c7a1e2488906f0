/*
 * A RecyclerView adapter that lists currencies. Each row shows a currency's name, display name and
 * display value, plus a flag image that Picasso loads from the URL CurrencyHelper builds for that
 * currency name. The one-argument notifyDataSetChanged replaces the backing list and rebinds every
 * row.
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
import com.squareup.picasso.Picasso

class CurrencyConverterList(var listCurrenciesDetails: ArrayList<CurrencyDataObject>) :
    RecyclerView.Adapter<CurrencyConverterList.ViewHolder>() {



    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCountry: ImageView = itemView.findViewById<View>(R.id.ivCountry) as ImageView
        var tvCurrencyName: TextView = itemView.findViewById<TextView>(R.id.tvCurrencyName)
        var tvCurrencyDisplayName: TextView = itemView.findViewById<TextView>(R.id.tvCurrencyDisplayName)
        var tvCurrencyValue: TextView = itemView.findViewById<TextView>(R.id.tvCurrencyValue)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.currency_result_item, parent, false)

        return ViewHolder(view)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return listCurrenciesDetails.size
    }

    /**
     * This is an overload that stores the new list and then calls the no-argument version, so all
     * visible rows are rebound rather than only the changed ones.
     */
    public fun notifyDataSetChanged(listCurrenciesDetails: ArrayList<CurrencyDataObject>){
        this.listCurrenciesDetails = listCurrenciesDetails
        notifyDataSetChanged()
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        val currencyData = listCurrenciesDetails[position]
        holder.tvCurrencyName.text = currencyData.currencyName
        holder.tvCurrencyDisplayName.text = currencyData.displayName
        holder.tvCurrencyValue.text = currencyData.displayValue

        // Picasso loads the image asynchronously. A new request into the same recycled ImageView
        // replaces any earlier pending one, so a stale flag does not land on the rebound row.
        Picasso.get().load(CurrencyHelper.getImageURL(currencyData.currencyName)).into(holder.ivCountry)


    }



}
