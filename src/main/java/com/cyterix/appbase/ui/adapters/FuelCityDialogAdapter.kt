/*
 * Lists fuel cities in a selection dialog, with a check icon for each city that is in
 * fuelFilterSet, and toggles a city when its row is tapped. Each toggle changes two things
 * together: the caller's own set, which is mutated in place, and the stored preference, through
 * SharedPrefUtil. If the set is null, rows show only names and taps do nothing.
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
import com.cyterix.appbase.db.FuelPetrolDataObject
import com.cyterix.appbase.db.SharedPrefUtil

import java.util.ArrayList

class FuelCityDialogAdapter(
    val context: Context,
    val fuelDetailList: ArrayList<FuelPetrolDataObject>,
    val fuelFilterSet: MutableSet<String>?
) : RecyclerView.Adapter<FuelCityDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuelCityDialogAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gold_city_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = fuelDetailList.size

    override fun onBindViewHolder(holder: FuelCityDialogAdapter.ViewHolder, position: Int) {
        val currentData = fuelDetailList[position]

        holder.tvName.text = currentData.city

        // With a null set the icon is never touched, so the row keeps whatever image the inflated
        // or recycled view already has.
        if (fuelFilterSet != null) {
            val resId = if (fuelFilterSet.contains(currentData.city)) R.drawable.ic_check_selected else R.drawable.ic_check_normal
            holder.btnStatus.setImageResource(resId)
        }

        // The listener captures currentData at bind time and is replaced on every bind, so it
        // toggles the city the row currently shows.
        holder.rowView.setOnClickListener {
            if (fuelFilterSet != null) {
                val city = currentData.city
                // Membership decides the direction: a checked city is removed from the set and
                // from preferences, and an unchecked one is added to both. The icon is then
                // swapped in place without notifying the adapter.
                val resId = if (fuelFilterSet.contains(city)) {
                    fuelFilterSet.remove(city)
                    SharedPrefUtil.removeFuelCity(context, city)
                    R.drawable.ic_check_normal
                } else {
                    fuelFilterSet.add(city)
                    SharedPrefUtil.addFuelFilter(context, city)
                    R.drawable.ic_check_selected
                }
                holder.btnStatus.setImageResource(resId)
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowView: View = itemView
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var btnStatus: ImageView = itemView.findViewById(R.id.btnStatus)
    }

}
