/*
 * Binds a list of gold rate records to rows that show a city with its 22CT and 24CT values. When
 * yesterday's value is present, each row also shows a change line per karat, tinted and marked
 * with an up or down icon. Calling notifyDataSetChanged with a list swaps the whole list and
 * forces every visible row to rebind. Each row is inflated from one layout, and ViewHolder caches
 * its five text views so binding does no lookups.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.R
import com.cyterix.appbase.db.GoldRateDataObject

class GoldResultAdapter(
    var listData: ArrayList<GoldRateDataObject>
) : RecyclerView.Adapter<GoldResultAdapter.ViewHolder>() {

    /**
     * Stores the caller's list reference itself, so later edits to that list appear whenever rows
     * rebind.
     */
    fun notifyDataSetChanged(listData: ArrayList<GoldRateDataObject>) {
        this.listData = listData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.gold_result_iem, parent, false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Chooses the text color and the left-side drawable together, so the tint and the icon always
     * match; false selects the down pair.
     */
    private fun setPriceChangeStatus(isUp: Boolean, tv: TextView) {
        val colorPrice: Int
        val iconPrice: Int
        if (isUp) {
            colorPrice = R.color.gold_price_change_up
            iconPrice = R.drawable.img_gold_up
        } else {
            colorPrice = R.color.gold_price_change_down
            iconPrice = R.drawable.img_gold_down
        }
        tv.setTextColor(ContextCompat.getColor(tv.context, colorPrice))
        tv.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(tv.context, iconPrice), null, null, null
        )
    }

    override fun onBindViewHolder(holder: GoldResultAdapter.ViewHolder, position: Int) {
        val data = listData[position]
        holder.tvCityLabel.text = data.city
        holder.tv22CTLabel.text = data.displayValue22CT
        holder.tv24CTLabel.text = data.displayValue24CT

        // Only the 22CT yesterday value decides whether both change lines show. If it is null or
        // empty, the 24CT line is hidden too, even when it has text. Visibility is set in both
        // branches because a recycled holder keeps its previous state.
        if (data.displayValue22CTYesterday.isNullOrEmpty()) {
            holder.tv22PriceChange.visibility = View.GONE
            holder.tv24PriceChange.visibility = View.GONE
        } else {
            holder.tv22PriceChange.visibility = View.VISIBLE
            holder.tv24PriceChange.visibility = View.VISIBLE

            holder.tv22PriceChange.text = data.displayValue22CTYesterday
            holder.tv24PriceChange.text = data.displayValue24CTYesterday
            // For example, is22CtUp true gives the 22CT line the up color and the img_gold_up
            // icon, independently of the 24CT line.
            setPriceChangeStatus(data.is22CtUp, holder.tv22PriceChange)
            setPriceChangeStatus(data.is24CtUp, holder.tv24PriceChange)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCityLabel: TextView = itemView.findViewById<TextView>(R.id.tvCityLabel)
        var tv22CTLabel: TextView = itemView.findViewById<TextView>(R.id.tv22CTLabel)
        var tv24CTLabel: TextView = itemView.findViewById<TextView>(R.id.tv24CTLabel)

        var tv22PriceChange: TextView = itemView.findViewById<TextView>(R.id.tv22PriceChange)
        var tv24PriceChange: TextView = itemView.findViewById<TextView>(R.id.tv24PriceChange)
    }
}
