/*
 * Lists gold cities in a selection dialog with the same row layout as the fuel dialog, marking
 * each city that is in goldFilterSet with a check icon. Tapping a row toggles that city in the
 * caller's set, which is mutated in place, and in the stored preference through SharedPrefUtil, so
 * both stay in step. A null set leaves rows as plain names and makes taps do nothing.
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
import com.cyterix.appbase.db.GoldRateDataObject
import com.cyterix.appbase.db.SharedPrefUtil

import java.util.ArrayList

class GoldCityDialogAdapter(
    val context: Context,
    val goldDetailsList: ArrayList<GoldRateDataObject>,
    val goldFilterSet: MutableSet<String>?
) : RecyclerView.Adapter<GoldCityDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gold_city_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = goldDetailsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentData = goldDetailsList[position]

        holder.tvName.text = currentData.city

        // When the set is null the icon is left untouched, keeping whatever the inflated or
        // recycled view shows.
        if (goldFilterSet != null) {
            val resId = if (goldFilterSet.contains(currentData.city)) R.drawable.ic_check_selected else R.drawable.ic_check_normal
            holder.btnStatus.setImageResource(resId)
        }

        // Rebound on every bind, so the captured currentData is always the item the row currently
        // displays.
        holder.rowView.setOnClickListener {
            if (goldFilterSet != null) {
                val city = currentData.city
                // A city already in the set is removed from it and from preferences; otherwise it
                // is added to both. The icon changes directly, with no adapter notification.
                val resId = if (goldFilterSet.contains(city)) {
                    goldFilterSet.remove(city)
                    SharedPrefUtil.removeGoldCity(context, city)
                    R.drawable.ic_check_normal
                } else {
                    goldFilterSet.add(city)
                    SharedPrefUtil.addGoldFilter(context, city)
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
