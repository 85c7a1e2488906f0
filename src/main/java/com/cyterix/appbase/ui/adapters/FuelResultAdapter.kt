/*
 * Shows one row per city with today's and yesterday's fuel prices and the change between them, all
 * taken as ready strings from FuelAdapterObject. onBindViewHolder fills the text fields and then
 * passes the change label to setPriceChangeStatus, which colours the label and puts an arrow
 * before it according to isUp. The one-argument notifyDataSetChanged replaces the list by
 * reference and redraws every row.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyterix.appbase.R

import java.util.ArrayList

class FuelResultAdapter(var listData: ArrayList<FuelAdapterObject>) :
    RecyclerView.Adapter<FuelResultAdapter.ViewHolder>() {

    fun notifyDataSetChanged(listData: ArrayList<FuelAdapterObject>) {
        this.listData = listData

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fuel_result_iem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = listData.size


    /**
     * isUp picks a pair of resources, one colour and the up or down arrow. Both are applied on
     * every call, so a recycled label never keeps the previous row's styling.
     */
    private fun setPriceChangeStatus(isUp: Boolean, tv: TextView) {

        val colorId = if (isUp) R.color.gold_price_change_down else R.color.gold_price_change_up
        val imgId =  if (isUp) R.drawable.img_fuel_up else   R.drawable.img_fuel_down
        tv.setTextColor(
            ContextCompat.getColor(
                tv.context,
                colorId
            )
        )
        // The three nulls clear any top, right and bottom drawables, and intrinsic bounds size the
        // arrow from the drawable itself.
        tv.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                tv.context,
                imgId
            ), null, null, null
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = listData[position]

        viewHolder.tvCityLabel.text = item.city

        viewHolder.tvTodayLabel.text = item.today
        viewHolder.tvYesterdayLabel.text = item.yesterday


        //set price change status
        viewHolder.tvTodayPriceChange.text = item.diff
        // Only the change label gets colour and an arrow; the price labels stay plain text.
        setPriceChangeStatus(item.isUp, viewHolder.tvTodayPriceChange)

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCityLabel: TextView = itemView.findViewById(R.id.tvCityLabel)
        var tvYesterdayLabel: TextView = itemView.findViewById(R.id.tvYesterdayLabel)
        var tvTodayLabel: TextView = itemView.findViewById(R.id.tvTodayLabel)
        var tvTodayPriceChange: TextView = itemView.findViewById(R.id.tvTodayPriceChange)

    }
}
